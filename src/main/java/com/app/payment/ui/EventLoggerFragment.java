/*
 * The field is public so field injection can set it, and it is null until the component's fragment
 * inject call runs.
 */
package com.app.payment.ui;

import androidx.fragment.app.Fragment;

import com.flutterwave.raveandroid.rave_logger.EventLogger;

import javax.inject.Inject;

/**
 * A payment screen's fragment; the wiring injects its event logger.
 */
public class EventLoggerFragment extends Fragment {
    @Inject
    public EventLogger eventLogger;
}
