/*
 * Stand-in for the Flutterwave payment libraries (com.flutterwave.raveandroid), which no registry
 * here serves: only what app.wiring.RaveComponent builds, on the served Retrofit and Gson.
 */
package com.flutterwave.raveandroid.rave_remote;

/**
 * The Retrofit service of the payment API.
 */
public interface ApiService {
}
