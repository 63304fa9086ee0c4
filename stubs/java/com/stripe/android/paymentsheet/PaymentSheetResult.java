/*
 * Stand-in for the card payment sheet SDK (com.stripe.android), a billing service that is not
 * rebuilt here: it lets DtStripeCheckoutActivity run and answers unpaid (cancelled) unless a
 * test's own call sets the result.
 */
package com.stripe.android.paymentsheet;

/**
 * How a presented payment sheet ended.
 */
public abstract class PaymentSheetResult {

    public static final class Completed extends PaymentSheetResult {
    }

    public static final class Canceled extends PaymentSheetResult {
    }

    public static final class Failed extends PaymentSheetResult {
        public final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }
}
