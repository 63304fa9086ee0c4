/*
 * A child injector fills both fields, giving a new presenter on each inject; implementing Activity
 * lets this screen serve as a presenter's view.
 */
package com.app.payment.ui.child;

import androidx.appcompat.app.AppCompatActivity;

import com.flutterwave.raveandroid.rave_logger.EventLogger;

import javax.inject.Inject;

/**
 * The payment screen that a child component injects: its presenter and its event logger.
 */
public class RaveUiActivity extends AppCompatActivity implements Activity {
    @Inject
    public RaveUiPresenter presenter;
    @Inject
    public EventLogger eventLogger;
}
