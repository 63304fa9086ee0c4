/*
 * Stand-in for the Flutterwave payment libraries (com.flutterwave.raveandroid), which no registry
 * here serves: only what app.wiring.RaveComponent builds, on the served Retrofit and Gson.
 */
package com.flutterwave.raveandroid.rave_java_commons;

import com.google.gson.Gson;

import javax.inject.Inject;

/**
 * Runs the payment libraries' network calls and reads their bodies with Gson.
 */
public class NetworkRequestExecutor {
    public final Gson gson;

    @Inject
    public NetworkRequestExecutor(Gson gson) {
        this.gson = gson;
    }
}
