/*
 * Stand-in for the card payment sheet SDK (com.stripe.android), a billing service that is not
 * rebuilt here: it lets DtStripeCheckoutActivity run and answers unpaid (cancelled) unless a
 * test's own call sets the result.
 */
package com.stripe.android.paymentsheet;

public interface PaymentSheetResultCallback {
    void onPaymentSheetResult(PaymentSheetResult result);
}
