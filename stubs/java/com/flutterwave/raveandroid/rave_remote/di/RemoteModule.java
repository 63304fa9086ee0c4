/*
 * Stand-in for the Flutterwave payment libraries (com.flutterwave.raveandroid), which no registry
 * here serves: only what app.wiring.RaveComponent builds, on the served Retrofit and Gson.
 */
package com.flutterwave.raveandroid.rave_remote.di;

import com.flutterwave.raveandroid.rave_remote.ApiService;
import com.google.gson.Gson;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module
public class RemoteModule {

    @Provides
    public Gson gson() {
        return new Gson();
    }

    @Provides
    public Retrofit providesRetrofit() {
        return new Retrofit.Builder().baseUrl("https://payments.example/rave/").build();
    }

    @Provides
    @Named("barter")
    public Retrofit providesBarterRetrofit() {
        return new Retrofit.Builder().baseUrl("https://payments.example/barter/").build();
    }

    @Provides
    public ApiService providesApiService() {
        return providesRetrofit().create(ApiService.class);
    }

    @Provides
    @Named("barter")
    public ApiService providesBarterApiService() {
        return providesBarterRetrofit().create(ApiService.class);
    }
}
