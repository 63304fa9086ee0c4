/*
 * A plain serializable holder for the four strings of one payment. Setters fill the public fields
 * and getters read them back, and Serializable lets the whole object travel as one Intent extra.
 */
package app.core.shared.common.models;

import java.io.Serializable;

/**
 * What the server gives for one card payment, handed from DtStripePaymentService to
 * DtStripeCheckoutActivity in an Intent.
 */
public class SubscriptionItemData implements Serializable {
    /**
     * All four fields start null until a setter or a direct assignment fills them; nothing here
     * checks their values.
     */
    public String paymentIntent;
    public String ephemeralKey;
    public String customer;
    public String publishableKey;

    public String getPaymentIntent() {
        return paymentIntent;
    }

    public String getEphemeralKey() {
        return ephemeralKey;
    }

    public String getCustomer() {
        return customer;
    }

    public String getPublishableKey() {
        return publishableKey;
    }

    public void setPaymentIntent(String paymentIntent) {
        this.paymentIntent = paymentIntent;
    }

    public void setEphemeralKey(String ephemeralKey) {
        this.ephemeralKey = ephemeralKey;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setPublishableKey(String publishableKey) {
        this.publishableKey = publishableKey;
    }
}
