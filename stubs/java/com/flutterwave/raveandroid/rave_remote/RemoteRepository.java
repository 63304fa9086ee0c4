/*
 * Stand-in for the Flutterwave payment libraries (com.flutterwave.raveandroid), which no registry
 * here serves: only what app.wiring.RaveComponent builds, on the served Retrofit and Gson.
 */
package com.flutterwave.raveandroid.rave_remote;

import com.flutterwave.raveandroid.rave_java_commons.NetworkRequestExecutor;
import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.Retrofit;

/**
 * The payment screens' access to the payment API and its barter variant.
 */
public class RemoteRepository {
    public final Retrofit retrofit;
    public final Retrofit barterRetrofit;
    public final ApiService service;
    public final ApiService barterService;
    public final Gson gson;
    public final NetworkRequestExecutor executor;

    @Inject
    public RemoteRepository(Retrofit retrofit, @Named("barter") Retrofit barterRetrofit, ApiService service,
                            @Named("barter") ApiService barterService, Gson gson, NetworkRequestExecutor executor) {
        this.retrofit = retrofit;
        this.barterRetrofit = barterRetrofit;
        this.service = service;
        this.barterService = barterService;
        this.gson = gson;
        this.executor = executor;
    }
}
