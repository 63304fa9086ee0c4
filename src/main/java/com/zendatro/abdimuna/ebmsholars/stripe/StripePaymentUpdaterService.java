/*
 * Reports stored payment details to the backend for the saved phone and relays the server's
 * message by local broadcast on "updateStripePaymentToServerNotification". onHandleIntent gathers
 * the payment info and the phone. requestPaymentUpdate then builds and queues the status request,
 * and its listener turns the reply into a "Finished", "Data Error" or "Network Error" status.
 */
package com.zendatro.abdimuna.ebmsholars.stripe;

import android.app.IntentService;
import android.content.Intent;

import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;

import app.network.RequestBuilder;
import app.network.ResponseListener;
import app.network.RequestQueueManager;
import app.data.DatabaseManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StripePaymentUpdaterService extends IntentService {
    /**
     * Created with the service instance and used only to read the stored phone.
     */
    public DatabaseManager userStore = new DatabaseManager(this);


    public StripePaymentUpdaterService() {

        super(StripePaymentUpdaterService.class.getName());

    }


    public final void requestPaymentUpdate(String phone, String info, String url){

        //request for payment update
        JsonObjectRequest req = new RequestBuilder().buildStatusRequest(phone,info,url, new ResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Only "message" is read; a reply without it is reported as "Data Error".
                    String message = response.getString("message");

                    Intent intent = new Intent("updateStripePaymentToServerNotification");
                    intent.putExtra("localNotificationStatus","Finished");
                    // The server's message text goes to receivers unchanged under this key.
                    intent.putExtra("subscription_notification_data",message);
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);


                } catch (JSONException e) {

                    Intent intent = new Intent("updateStripePaymentToServerNotification");
                    intent.putExtra("localNotificationStatus","Data Error");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);



                }

            }

            @Override
            public void onError(VolleyError error) {

                // Any request failure produces the "Network Error" status with no detail.
                Intent intent = new Intent("updateStripePaymentToServerNotification");
                intent.putExtra("localNotificationStatus","Network Error");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

            }
        });

        //add request to the queue with the subscribe user tag
        RequestQueueManager.getInstance(getBaseContext()).addToRequestQueue(req, "subscribe_user_tag");


    }


    @Override
    public void onHandleIntent(Intent intent) {

        // The payment info comes from MUNUtilites and the phone from user_info, and both are read
        // at the moment the intent is handled.
        String info = MUNUtilites.getPaymentInfo(this);

        String phone = userStore.getFirstValue("phone", "user_info");

        String requestPaymentUpdateUrl = "https://payments.example/api/v1/update_stripe_payment";

        requestPaymentUpdate(phone, info,requestPaymentUpdateUrl);


    }


}
