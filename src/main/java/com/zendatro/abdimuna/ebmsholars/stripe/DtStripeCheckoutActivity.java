/*
 * Shows the Stripe payment sheet using the customer, ephemeral key, payment intent secret and
 * publishable key carried in a SubscriptionItemData extra. onCreate registers the sheet with
 * onPaymentResult as its callback, fills the configuration fields and presents the sheet on a
 * first launch. The result handler shows a message, broadcasts
 * "StripePaymentConfirmationNotification" with a status, and closes the screen.
 */
package com.zendatro.abdimuna.ebmsholars.stripe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import app.ui.LoadingDialog;
import app.core.shared.common.models.SubscriptionItemData;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DtStripeCheckoutActivity extends ComponentActivity {

    public PaymentSheet paymentSheet;
    public PaymentSheet.CustomerConfiguration customerConfig;
    public String paymentIntentSecret;

    /**
     * Each of the three known outcomes sets its own localNotificationStatus; on failure the thrown
     * error is logged and shown in the dialog text.
     */
    public void onPaymentResult(PaymentSheetResult paymentSheetResult) {

        Intent intent = new Intent("StripePaymentConfirmationNotification");

        String paymentStatus;

        if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {

            paymentStatus = "payment cancelled";

            LoadingDialog.show(this, paymentStatus);

            intent.putExtra("localNotificationStatus","StripePaymentCancelled");

        } else if (paymentSheetResult instanceof PaymentSheetResult.Failed) {

            paymentStatus = "Got error: ";

            Log.e("App", paymentStatus, ((PaymentSheetResult.Failed) paymentSheetResult).getError());

            LoadingDialog.show(this, "App Got Error " + ((PaymentSheetResult.Failed) paymentSheetResult).getError());

            intent.putExtra("localNotificationStatus","StripePaymentAppError");

        } else if (paymentSheetResult instanceof PaymentSheetResult.Completed) {

            paymentStatus = "Payment completed successfully";

            LoadingDialog.show(this, paymentStatus);

            intent.putExtra("localNotificationStatus","StripePaymentCompleted");

        } else {

            // An unrecognized result type returns without broadcasting or finishing, so the screen
            // stays open.
            return;

        }

        // The broadcast goes out before finish so that listeners hear the outcome as this activity
        // closes.
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

        finish();

    }

    /**
     * Needs customerConfig and paymentIntentSecret to be set by onCreate first.
     */
    public final void presentPaymentSheet() {

        final PaymentSheet.Configuration configuration = new PaymentSheet.Configuration.Builder("Example, Inc.")
                .customer(customerConfig)

                .allowsDelayedPaymentMethods(true)
                .build();

        paymentSheet.presentWithPaymentIntent(paymentIntentSecret, configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate because PaymentSheet registers an activity-result callback, which
        // has to happen before the activity starts.
        paymentSheet = new PaymentSheet(this, this::onPaymentResult);

        SubscriptionItemData subscriptionItemData = (SubscriptionItemData) getIntent().getSerializableExtra("subscriptionItemData");

        // Without the extra, nothing is configured or presented.
        if(subscriptionItemData != null){

            customerConfig = new PaymentSheet.CustomerConfiguration(
                    subscriptionItemData.getCustomer(),
                    subscriptionItemData.getEphemeralKey()
            );

            paymentIntentSecret = subscriptionItemData.getPaymentIntent();

            // The publishable key has to be registered before the sheet is presented, so this step
            // comes before presentPaymentSheet.
            PaymentConfiguration.init(
                    getApplicationContext(),
                    subscriptionItemData.getPublishableKey()
            );

            // A recreated screen keeps the sheet it already presented.
            if (savedInstanceState == null) {
                presentPaymentSheet();
            }

        }

    }


}
