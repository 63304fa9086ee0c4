/*
 * Stand-in for the Flutterwave payment libraries (com.flutterwave.raveandroid), which no registry
 * here serves: only what app.wiring.RaveComponent builds, on the served Retrofit and Gson.
 */
package com.flutterwave.raveandroid.rave_logger.di;

import com.flutterwave.raveandroid.rave_logger.LoggerService;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module
public class EventLoggerModule {

    @Provides
    public LoggerService providesLoggerService() {
        return new Retrofit.Builder().baseUrl("https://payments.example/logger/").build().create(LoggerService.class);
    }
}
