/*
 * All of WelcomeActivity's setup runs first, and showLoginDialog comes after super.onCreate
 * because the dialog needs the created activity.
 */
package com.zendatro.abdimuna.ebmsholars.activities;

import android.os.Bundle;

/**
 * Registration opened from the menu, from "Get new OTP" and when the server answers
 * "Unregistered". It is the welcome screen's login, opened at once: the details go through
 * UserLoginService, whose reply on "mobiieUserRegistrationNotification" also reaches
 * MainActivity.registrationReceiver.
 */
public class UserRegistration extends WelcomeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoginDialog();
    }
}
