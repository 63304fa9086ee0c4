/*
 * Registers one receiver for four local actions before starting the payment service, so no reply
 * is missed. The "localNotificationStatus" extra picks the handling: "Finished" goes on to
 * onStepFinished, which switches on the action, while the other statuses either save the amount
 * and start the updater service or show a message. The card path runs: the initial notification
 * opens the checkout, the sheet's completion starts the updater, and the updater's Finished shows
 * the server text. The receiver is removed in onDestroy.
 */
package com.zendatro.abdimuna.ebmsholars.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendatro.abdimuna.ebmsholars.stripe.DtAzamPesaPaymentService;
import com.zendatro.abdimuna.ebmsholars.stripe.DtStripeCheckoutActivity;
import com.zendatro.abdimuna.ebmsholars.stripe.DtStripePaymentService;
import com.zendatro.abdimuna.ebmsholars.stripe.StripePaymentUpdaterService;
import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;

import app.ui.LoadingDialog;

/**
 * Carries a payment through. "ActionTracking" = "StripePaymentRequest" starts the card payment,
 * anything else ("flutterWavePaymentRequest") the mobile-money one; the services' and the payment
 * sheet's broadcasts then lead from step to step until the server's message is shown.
 */
public class PreAmbleCheckerActivity extends AppCompatActivity {
    /**
     * The launching intent's extras, kept so the receiver can read "StripePaymentAmount" later; it
     * is set in onCreate before any broadcast can arrive.
     */
    public Bundle extras;

    public BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status that matches none of the cases is ignored.
            switch (intent.getStringExtra("localNotificationStatus")) {
                case "Finished":
                    onStepFinished(intent);
                    break;
                case "StripePaymentCompleted":
                    // Saved before the updater starts, so the amount carried by the launching
                    // intent is in preferences when the payment is reported to the server.
                    MUNUtilites.setConvertedAmount(PreAmbleCheckerActivity.this, extras.getString("StripePaymentAmount"));
                    startService(new Intent(PreAmbleCheckerActivity.this, StripePaymentUpdaterService.class));
                    break;
                case "StripePaymentCancelled":
                    LoadingDialog.show(PreAmbleCheckerActivity.this, "Payment cancelled");
                    break;
                case "StripePaymentAppError":
                    LoadingDialog.show(PreAmbleCheckerActivity.this, "Payment failed, please retry!");
                    break;
                case "Data Error":
                    LoadingDialog.show(PreAmbleCheckerActivity.this, "Data error, please report this issue!");
                    break;
                case "Network Error":
                    LoadingDialog.show(PreAmbleCheckerActivity.this, "Network error, please retry!");
                    break;
            }
        }
    };

    /**
     * Runs only for "Finished" statuses, and the action tells which stage ended;
     * "StripePaymentConfirmationNotification" is registered but has no case here, so a Finished on
     * it changes nothing.
     */
    private void onStepFinished(Intent intent) {
        switch (intent.getAction()) {
            case "InitialStripePaymentNotification":
                Intent checkout = new Intent(this, DtStripeCheckoutActivity.class);
                // The plan data from the service's reply goes on to the checkout unchanged.
                checkout.putExtra("subscriptionItemData", intent.getSerializableExtra("subscriptionItemData"));
                startActivity(checkout);
                break;
            case "updateStripePaymentToServerNotification":
                LoadingDialog.show(this, intent.getStringExtra("subscription_notification_data"));
                break;
            case "flutterwavePaymentNotification":
                LoadingDialog.show(this, intent.getStringExtra("azamPesaStatusMessage"));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        // Registered before the service starts, so a reply broadcast straight away still finds a
        // receiver.
        IntentFilter filter = new IntentFilter("InitialStripePaymentNotification");
        filter.addAction("StripePaymentConfirmationNotification");
        filter.addAction("updateStripePaymentToServerNotification");
        filter.addAction("flutterwavePaymentNotification");
        // LocalBroadcastManager works from the application context, so the base context reaches
        // the same process-wide instance that onDestroy unregisters from.
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(paymentReceiver, filter);

        // Calling equals on the literal gives false when "ActionTracking" is missing, so a missing
        // value takes the mobile-money path without throwing.
        boolean cardPayment = "StripePaymentRequest".equals(extras.getString("ActionTracking"));
        Intent payment = new Intent(this, cardPayment ? DtStripePaymentService.class : DtAzamPesaPaymentService.class);
        // Every launching extra is passed to the service unchanged.
        payment.putExtras(extras);
        startService(payment);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, so broadcasts that arrive after the screen is gone no
        // longer reach it.
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(paymentReceiver);
        super.onDestroy();
    }
}
