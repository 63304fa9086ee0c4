/*
 * Asks the backend to start a Stripe top-up for the stored user's phone and the amount in the
 * start intent. It passes the returned checkout credentials on by local broadcast. The phone comes
 * from the user_info table. A successful reply becomes a SubscriptionItemData carried on the
 * "InitialStripePaymentNotification" broadcast, the same type DtStripeCheckoutActivity reads to
 * present its sheet.
 */
package com.zendatro.abdimuna.ebmsholars.stripe;

import android.app.IntentService;
import android.content.Intent;

import app.core.shared.common.models.SubscriptionItemData;
import app.network.RequestBuilder;
import app.network.ResponseListener;
import app.network.RequestQueueManager;
import app.data.DatabaseManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DtStripePaymentService extends IntentService {

    public DatabaseManager userStore;
    public RequestBuilder apiRequester;

    public DtStripePaymentService() {

        super(DtStripePaymentService.class.getName());

    }


    public final void requestStripePayment(String phone, String payAmount, String url){

        // A fixed method label sent with every request built here.
        String paymentMethod = "Stripe";

        JsonObjectRequest req = apiRequester.buildTopUpRequest(payAmount, phone,paymentMethod, url, new ResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Expects a "result" object holding paymentIntent, ephemeralKey, customer and
                    // publishableKey. If any of them is missing, the catch sends "Data Error" and
                    // no partial data is broadcast.
                    JSONObject result = response.getJSONObject("result");

                    String paymentIntent = result.getString("paymentIntent");

                    String ephemeralKey = result.getString("ephemeralKey");

                    String customer = result.getString("customer");

                    String publishableKey = result.getString("publishableKey");

                    // Sent as an extra; the checkout activity reads it back with
                    // getSerializableExtra under the same key.
                    SubscriptionItemData subscriptionItemData = new SubscriptionItemData();

                    subscriptionItemData.setPaymentIntent(paymentIntent);

                    subscriptionItemData.setEphemeralKey(ephemeralKey);

                    subscriptionItemData.setCustomer(customer);

                    subscriptionItemData.setPublishableKey(publishableKey);


                    Intent intent = new Intent("InitialStripePaymentNotification");
                    intent.putExtra("localNotificationStatus","Finished");
                    intent.putExtra("subscriptionItemData", subscriptionItemData);
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                } catch (JSONException e) {

                    Intent intent = new Intent("InitialStripePaymentNotification");
                    intent.putExtra("localNotificationStatus","Data Error");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);



                }

            }

            @Override
            public void onError(VolleyError error) {

                // Every Volley failure becomes "Network Error", with no error detail passed on.
                Intent intent = new Intent("InitialStripePaymentNotification");
                intent.putExtra("localNotificationStatus","Network Error");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

            }
        });

        // Queued under its tag on the shared queue; the listener above runs when the reply
        // arrives.
        RequestQueueManager.getInstance(this).addToRequestQueue(req, "user_balance_tag");


    }


    @Override
    public void onHandleIntent(Intent intent) {

        // The database and the builder must be in place before the lookup and the request below.
        userStore = new DatabaseManager(getBaseContext());

        apiRequester = new RequestBuilder();

        // Reads the phone column of user_info, which DtAzamPesaPaymentService.sendPhoneLogin
        // rewrites as a single row. The amount string is passed on unchanged.
        String userPhoneNumber = userStore.getFirstValue("phone", "user_info");

        String StripePaymentAmount = intent.getStringExtra("StripePaymentAmount");

        String requestStripePaymentUrl = "https://payments.example/api/v1/make_stripe_payment";

        requestStripePayment(userPhoneNumber, StripePaymentAmount,requestStripePaymentUrl);


    }

}
