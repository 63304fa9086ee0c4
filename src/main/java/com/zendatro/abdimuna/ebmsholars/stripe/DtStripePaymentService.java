package com.zendatro.abdimuna.ebmsholars.stripe;

import android.app.IntentService;
import android.content.Intent;

import app.core.shared.common.models.SubscriptionItemData;
import app.core.shared.common.network.ApiRequester;
import app.core.shared.common.network.ApiResponseListener;
import app.network.RequestQueueManager;
import app.core.shared.common.storage.LocalDatabase;

import l.t.a.a;

import m.b.a.u_2;
import m.b.a.w.j;

import org.json.JSONException;
import org.json.JSONObject;

public class DtStripePaymentService extends IntentService {

    public LocalDatabase userStore;
    public ApiRequester apiRequester;

    public DtStripePaymentService() {

        super(DtStripePaymentService.class.getName());

    }


    public final void requestStripePayment(String phone, String payAmount, String url){

        String paymentMethod = "Stripe";

        j req = apiRequester.makeStripePayment(payAmount, phone,paymentMethod, url, new ApiResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONObject result = response.getJSONObject("result");

                    String paymentIntent = result.getString("paymentIntent");

                    String ephemeralKey = result.getString("ephemeralKey");

                    String customer = result.getString("customer");

                    String publishableKey = result.getString("publishableKey");

                    SubscriptionItemData subscriptionItemData = new SubscriptionItemData();

                    subscriptionItemData.setPaymentIntent(paymentIntent);

                    subscriptionItemData.setEphemeralKey(ephemeralKey);

                    subscriptionItemData.setCustomer(customer);

                    subscriptionItemData.setPublishableKey(publishableKey);


                    Intent intent = new Intent("InitialStripePaymentNotification");
                    intent.putExtra("localNotificationStatus","Finished");
                    intent.putExtra("subscriptionItemData", subscriptionItemData);
                    a.b(getBaseContext()).d(intent);

                } catch (JSONException e) {

                    Intent intent = new Intent("InitialStripePaymentNotification");
                    intent.putExtra("localNotificationStatus","Data Error");
                    a.b(getBaseContext()).d(intent);



                }

            }

            @Override
            public void onError(u_2 error) {

                Intent intent = new Intent("InitialStripePaymentNotification");
                intent.putExtra("localNotificationStatus","Network Error");
                a.b(getBaseContext()).d(intent);

            }
        });

        RequestQueueManager.getInstance(this).addToRequestQueue(req, "user_balance_tag");


    }


    @Override
    public void onHandleIntent(Intent intent) {

        userStore = new LocalDatabase(getBaseContext());

        apiRequester = new ApiRequester();

        String userPhoneNumber = userStore.getFirstValue("phone", "user_info");

        String StripePaymentAmount = intent.getStringExtra("StripePaymentAmount");

        String requestStripePaymentUrl = "https://payments.example/api/v1/make_stripe_payment";

        requestStripePayment(userPhoneNumber, StripePaymentAmount,requestStripePaymentUrl);


    }

}
