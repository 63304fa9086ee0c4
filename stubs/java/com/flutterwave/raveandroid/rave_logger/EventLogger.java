/*
 * Stand-in for the Flutterwave payment libraries (com.flutterwave.raveandroid), which no registry
 * here serves: only what app.wiring.RaveComponent builds, on the served Retrofit and Gson.
 */
package com.flutterwave.raveandroid.rave_logger;

import com.flutterwave.raveandroid.rave_java_commons.NetworkRequestExecutor;

/**
 * Logs a payment screen's events through the logger service.
 */
public class EventLogger {
    public final LoggerService loggerService;
    public final NetworkRequestExecutor executor;

    public EventLogger(LoggerService loggerService, NetworkRequestExecutor executor) {
        this.loggerService = loggerService;
        this.executor = executor;
    }
}
