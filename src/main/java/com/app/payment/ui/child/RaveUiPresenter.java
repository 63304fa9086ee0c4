/*
 * The view is fixed at construction, while the repository is set by field injection after the
 * constructor returns, so the constructor cannot use it.
 */
package com.app.payment.ui.child;

import com.flutterwave.raveandroid.rave_remote.RemoteRepository;

import javax.inject.Inject;

/**
 * Presents to the Activity it is built on, with the remote repository the wiring injects.
 */
public class RaveUiPresenter {
    public final Activity view;
    @Inject
    public RemoteRepository remoteRepository;

    @Inject
    public RaveUiPresenter(Activity view) {
        this.view = view;
    }
}
