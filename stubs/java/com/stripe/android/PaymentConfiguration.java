/*
 * Stand-in for the card payment sheet SDK (com.stripe.android), a billing service that is not
 * rebuilt here: it lets DtStripeCheckoutActivity run and answers unpaid (cancelled) unless a
 * test's own call sets the result.
 */
package com.stripe.android;

import android.content.Context;

/**
 * Keeps the publishable key the app was given for the payment sheet.
 */
public class PaymentConfiguration {
    public static String publishableKey;

    /**
     * The context is ignored here; Stripe's init stores the configuration for
     * PaymentConfiguration.getInstance to return.
     */
    public static void init(Context context, String publishableKey) {
        PaymentConfiguration.publishableKey = publishableKey;
    }
}
