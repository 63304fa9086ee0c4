package com.zendatro.abdimuna.ebmsholars.stripe;

import android.app.IntentService;
import android.content.Intent;

import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;

import app.core.shared.common.network.ApiRequester;
import app.core.shared.common.network.ApiResponseListener;
import app.network.RequestQueueManager;
import app.core.shared.common.storage.LocalDatabase;

import l.t.a.a;

import m.b.a.u_2;
import m.b.a.w.j;

import org.json.JSONException;
import org.json.JSONObject;

public class StripePaymentUpdaterService extends IntentService {
    public LocalDatabase apiRequester = new LocalDatabase(this);


    public StripePaymentUpdaterService() {

        super(StripePaymentUpdaterService.class.getName());

    }


    public final void requestPaymentUpdate(String phone, String info, String url){

        //request for payment update
        j req = new ApiRequester().updateStripePayment(phone,info,url, new ApiResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    String message = response.getString("message");

                    Intent intent = new Intent("updateStripePaymentToServerNotification");
                    intent.putExtra("localNotificationStatus","Finished");
                    intent.putExtra("subscription_notification_data",message);
                    a.b(getBaseContext()).d(intent);


                } catch (JSONException e) {

                    Intent intent = new Intent("updateStripePaymentToServerNotification");
                    intent.putExtra("localNotificationStatus","Data Error");
                    a.b(getBaseContext()).d(intent);



                }

            }

            @Override
            public void onError(u_2 error) {

                Intent intent = new Intent("updateStripePaymentToServerNotification");
                intent.putExtra("localNotificationStatus","Network Error");
                a.b(getBaseContext()).d(intent);

            }
        });

        //add request to the queue with the subscribe user tag
        RequestQueueManager.getInstance(getBaseContext()).addToRequestQueue(req, "subscribe_user_tag");


    }


    @Override
    public void onHandleIntent(Intent intent) {

        String info = MUNUtilites.getPaymentInfo(this);

        String phone = apiRequester.getFirstValue("phone", "user_info");

        String requestPaymentUpdateUrl = "https://payments.example/api/v1/update_stripe_payment";

        requestPaymentUpdate(phone, info,requestPaymentUpdateUrl);


    }


}
