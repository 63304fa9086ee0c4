/*
 * Stand-in for the card payment sheet SDK (com.stripe.android), a billing service that is not
 * rebuilt here: it lets DtStripeCheckoutActivity run and answers unpaid (cancelled) unless a
 * test's own call sets the result.
 */
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

/**
 * Presents a payment intent and answers the activity's callback on the main thread. No payment
 * is taken: the answer is Canceled unless a test has called setNextResult.
 */
public class PaymentSheet {
    private static PaymentSheetResult nextResult;

    public final ComponentActivity activity;
    public final PaymentSheetResultCallback callback;
    public String paymentIntentClientSecret;
    public Configuration configuration;

    /**
     * Only stores its arguments, whereas Stripe's constructor registers for an activity result and
     * so must run before the activity starts.
     */
    public PaymentSheet(ComponentActivity activity, PaymentSheetResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * For tests only: the answer of the next presented sheet.
     */
    public static void setNextResult(PaymentSheetResult result) {
        nextResult = result;
    }

    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        this.paymentIntentClientSecret = paymentIntentClientSecret;
        this.configuration = configuration;
        PaymentSheetResult result = nextResult != null ? nextResult : new PaymentSheetResult.Canceled();
        nextResult = null;
        // No sheet is shown and the answer is posted at once, whereas Stripe's sheet answers only
        // when the user leaves it.
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSheetResult(result));
    }

    public static class CustomerConfiguration {
        public final String id;
        public final String ephemeralKeySecret;

        public CustomerConfiguration(String id, String ephemeralKeySecret) {
            this.id = id;
            this.ephemeralKeySecret = ephemeralKeySecret;
        }
    }

    public static class Configuration {
        public final String merchantDisplayName;
        public final CustomerConfiguration customer;
        public final boolean allowsDelayedPaymentMethods;

        public Configuration(String merchantDisplayName, CustomerConfiguration customer, boolean allowsDelayedPaymentMethods) {
            this.merchantDisplayName = merchantDisplayName;
            this.customer = customer;
            this.allowsDelayedPaymentMethods = allowsDelayedPaymentMethods;
        }

        public static class Builder {
            public final String merchantDisplayName;
            public CustomerConfiguration customer;
            public boolean allowsDelayedPaymentMethods;

            public Builder(String merchantDisplayName) {
                this.merchantDisplayName = merchantDisplayName;
            }

            public Builder customer(CustomerConfiguration customer) {
                this.customer = customer;
                return this;
            }

            public Builder allowsDelayedPaymentMethods(boolean allowsDelayedPaymentMethods) {
                this.allowsDelayedPaymentMethods = allowsDelayedPaymentMethods;
                return this;
            }

            public Configuration build() {
                return new Configuration(merchantDisplayName, customer, allowsDelayedPaymentMethods);
            }
        }
    }
}
