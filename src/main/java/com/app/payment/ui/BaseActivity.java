/*
 * The field is public so the generated injector can assign it directly, and it stays null until an
 * inject call runs.
 */
package com.app.payment.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.flutterwave.raveandroid.rave_logger.EventLogger;

import javax.inject.Inject;

/**
 * Base payment screen; the wiring injects its event logger.
 */
public class BaseActivity extends AppCompatActivity {
    @Inject
    public EventLogger eventLogger;
}
