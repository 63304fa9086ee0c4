/*
 * Drives the payment flows under Robolectric, which records started activities and services
 * instead of running them, so each step builds the next screen by hand from the intent the
 * previous one started. The card tests share two helpers. payByCard clicks the selector's card
 * button and builds the PreAmbleCheckerActivity it started. presentSheet builds the
 * DtStripeCheckoutActivity that screen starts, then idles the looper so the result set earlier
 * with PaymentSheet.setNextResult is delivered. Outcomes are read from toasts, from
 * backend.payments, and for mobile money from the user_info table.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;
import com.zendatro.abdimuna.ebmsholars.activities.PreAmbleCheckerActivity;
import com.zendatro.abdimuna.ebmsholars.services.SubscriptionTypeService;
import com.zendatro.abdimuna.ebmsholars.stripe.DtAzamPesaConfigActivity;
import com.zendatro.abdimuna.ebmsholars.stripe.DtPaymentSelectorActivity;
import com.zendatro.abdimuna.ebmsholars.stripe.DtStripeCheckoutActivity;
import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;
import com.zendatro.ebmscholars.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseManager;

/**
 * From the plan dialog to the card payment sheet or the mobile-money form, and through
 * PreAmbleCheckerActivity to the server.
 */
public class PaymentTest extends AppTestBase {

    /** Opens the payment screen that a card payment of 12 leads to, and runs its service. */
    public PreAmbleCheckerActivity payByCard() throws Exception {
        Intent selector = new Intent(app, DtPaymentSelectorActivity.class)
                .putExtra("StripePaymentAmount", "12").putExtra("originalAmount", "12");
        DtPaymentSelectorActivity selectorScreen = Robolectric.buildActivity(DtPaymentSelectorActivity.class, selector).setup().get();
        selectorScreen.stripeButton.performClick();
        Intent preamble = shadowOf(selectorScreen).getNextStartedActivity();
        // ActionTracking tells PreAmbleCheckerActivity which request it handles; the mobile-money
        // flow sends a different value in the same extra.
        assertEquals("StripePaymentRequest", preamble.getStringExtra("ActionTracking"));
        PreAmbleCheckerActivity screen = Robolectric.buildActivity(PreAmbleCheckerActivity.class, preamble).setup().get();
        // Robolectric only records startService calls, so without this the payment request never
        // reaches backend.payments.
        runStartedServices();
        return screen;
    }

    /** Waits for the payment sheet the payment screen opens, and shows it. */
    public void presentSheet(PreAmbleCheckerActivity screen) throws Exception {
        // The checkout intent is started only after the screen's service work, so the helper waits
        // for it rather than reading the queue once.
        Intent checkout = awaitStartedActivity();
        assertEquals(DtStripeCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        Robolectric.buildActivity(DtStripeCheckoutActivity.class, checkout).setup();
        // Idling the payment screen's looper lets the sheet result reach PreAmbleCheckerActivity,
        // which produces the toasts and service starts the tests then check.
        shadowOf(screen.getMainLooper()).idle();
    }

    @Test
    public void aPlanTapOpensThePaymentSelectorWithItsPrice() throws Exception {
        acceptTerms();
        // Registered before the service runs so its status broadcast is not missed; the plans it
        // stores are what the dialog lists.
        List<String> statuses = listen("subscriptionTypeRequestLocalNotification");
        runService(new Intent(app, SubscriptionTypeService.class));
        await(() -> !statuses.isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is discarded; the call is there so the intent read after the tap is the one
        // the plan tap started, not one queued during setup.
        startedActivities();

        main.topUpHelper.showSubscriptionDialog();
        ListView plans = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.subscriptionListView);
        // Position 1 is the second synced plan, stored with id 2 and a price of 12 USD, so the
        // selector should receive 12 in both amount extras.
        plans.performItemClick(null, 1, 2);

        Intent selector = shadowOf(main).getNextStartedActivity();
        assertEquals(DtPaymentSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals("12", selector.getStringExtra("StripePaymentAmount"));
        assertEquals("12", selector.getStringExtra("originalAmount"));
    }

    @Test
    public void aCompletedCardPaymentIsReportedToTheServer() throws Exception {
        signIn("255712345678", "AC7731");
        PreAmbleCheckerActivity screen = payByCard();
        // Must be set before presentSheet, because presenting the sheet delivers the result at
        // once.
        PaymentSheet.setNextResult(new PaymentSheetResult.Completed());
        presentSheet(screen);
        // Both values are checked after the sheet ran, showing the checkout configured Stripe and
        // saved the amount used for the report.
        assertEquals("pk_test_stand_in_51Ebm", PaymentConfiguration.publishableKey);
        assertEquals("12", MUNUtilites.getPaymentInfo(app));
        // A second round of services: the report started once the sheet completed.
        runStartedServices();
        // Two records: the payment intent made when the screen opened, then the completion report.
        await(() -> backend.payments.size() == 2);

        // The first record is the intent, created before any card was entered, hence its status.
        JsonObject intent = backend.payments.get(0);
        assertEquals("255712345678 12 requires_payment_method", intent.get("phone").getAsString() + " "
                + intent.get("amount").getAsInt() + " " + intent.get("status").getAsString());
        // The toast names record 2, the report, with its amount and phone.
        await(() -> "Payment report 2 (12) from 255712345678 received, awaiting confirmation".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnpaidSheetIsCancelledAndNothingIsReported() throws Exception {
        signIn("255712345678", "AC7731");
        PreAmbleCheckerActivity screen = payByCard();
        // No result is set before presenting; the sheet is expected to end as cancelled.
        presentSheet(screen);

        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // Only the intent record made when the screen opened exists; no report follows.
        assertEquals(1, backend.payments.size());
    }

    @Test
    public void aFailedSheetShowsItsMessageAndNothingIsReported() throws Exception {
        signIn("255712345678", "AC7731");
        PreAmbleCheckerActivity screen = payByCard();
        PaymentSheet.setNextResult(new PaymentSheetResult.Failed(new IllegalStateException("card declined")));
        presentSheet(screen);

        assertEquals("Payment failed, please retry!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aCardPaymentWithNoUserIsADataError() throws Exception {
        // No signIn, so there is no stored user; the request is refused before anything reaches
        // the server.
        payByCard();
        await(() -> "Data error, please report this issue!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.payments.isEmpty());
    }

    @Test
    public void mobileMoneyRefusesEachMissingFieldThenSendsAPushRequest() throws Exception {
        DtAzamPesaConfigActivity form = Robolectric.buildActivity(DtAzamPesaConfigActivity.class).setup().get();
        ViewGroup container = form.findViewById(R.id.form_elements_container);
        // Fields are found by position: each container row is a group whose second child is the
        // input, and child 4 is the submit button. Reordering the form layout breaks these casts.
        Spinner operator = (Spinner) ((ViewGroup) container.getChildAt(1)).getChildAt(1);
        EditText phone = (EditText) ((ViewGroup) container.getChildAt(2)).getChildAt(1);
        Spinner plan = (Spinner) ((ViewGroup) container.getChildAt(3)).getChildAt(1);
        Runnable submit = () -> {
            // Idling first lets the queued selection and text updates settle before the click
            // reads them.
            shadowOf(form.getMainLooper()).idle();
            container.getChildAt(4).performClick();
        };

        // Each submit supplies one more field, so each toast is the refusal for the next missing
        // field, in the order the form checks them.
        submit.run();
        assertEquals("Tafadhali chagua mtandao", ShadowToast.getTextOfLatestToast());
        operator.setSelection(2);
        submit.run();
        assertEquals("Tafadhali weka namba ya simu", ShadowToast.getTextOfLatestToast());
        // Non-empty but refused as invalid; the next number differs only in its prefix and is
        // accepted.
        phone.setText("0812 345 678");
        submit.run();
        assertEquals("Namba ya simu si sahihi", ShadowToast.getTextOfLatestToast());
        // Spaces are dropped and the leading 0 is replaced by 255, giving the twelve-digit phone
        // extra checked below.
        phone.setText("0712 345 678");
        submit.run();
        assertEquals("Tafadhali chagua kifurushi", ShadowToast.getTextOfLatestToast());
        plan.setSelection(1);
        submit.run();

        Intent preamble = shadowOf(form).getNextStartedActivity();
        // Plan position 1 costs 7000, passed in StripePaymentAmount even on this path, together
        // with the operator chosen at spinner position 2.
        assertEquals("flutterWavePaymentRequest 7000 255712345678 AzamPesa", preamble.getStringExtra("ActionTracking") + " "
                + preamble.getStringExtra("StripePaymentAmount") + " " + preamble.getStringExtra("phone") + " "
                + preamble.getStringExtra("userSelectedMobileOperator"));
        Robolectric.buildActivity(PreAmbleCheckerActivity.class, preamble).setup();
        runStartedServices();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Push request"));

        // The reference is made by the server, so the expected toast is built from the recorded
        // push.
        JsonObject push = backend.payments.get(0);
        assertEquals("Push request " + push.get("reference").getAsString()
                + " for 7000 TSH sent to 255712345678 (AzamPesa), confirm it on your phone", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", push.get("status").getAsString());
        // After the push, the phone and the reference are stored as the user's phone and code.
        DatabaseManager db = new DatabaseManager(app);
        assertEquals("255712345678 " + push.get("reference").getAsString(),
                db.getFirstValue("phone", "user_info") + " " + db.getFirstValue("code", "user_info"));
    }
}
