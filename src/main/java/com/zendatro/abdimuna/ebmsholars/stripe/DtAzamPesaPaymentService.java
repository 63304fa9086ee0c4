/*
 * Sends a mobile-money payment request for the amount, phone and operator carried by the start
 * intent. It reports the outcome through local broadcasts on the "flutterwavePaymentNotification"
 * action. onHandleIntent sets up the database and request builder, stores the phone, then queues
 * the request. The phone and the generated transaction reference live in fields so that
 * sendPhoneLogin can record them as the stored user row.
 */
package com.zendatro.abdimuna.ebmsholars.stripe;

import android.app.IntentService;
import android.content.Intent;

import java.util.UUID;

import app.network.RequestBuilder;
import app.network.ResponseListener;
import app.network.RequestQueueManager;
import app.data.DatabaseManager;
import app.data.UserInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DtAzamPesaPaymentService extends IntentService {

    public DatabaseManager userStore;
    public RequestBuilder apiRequester;
    /**
     * onHandleIntent sets this field and requestAzamPesaPayment sets transactionId; sendPhoneLogin
     * reads both and records empty strings if it runs before they are assigned.
     */
    public String phoneNumber ="";
    public String transactionId="";

    public DtAzamPesaPaymentService() {

        super(DtAzamPesaPaymentService.class.getName());

    }

    public final void requestAzamPesaPayment(String phone, String payAmount, String userSelectedMobileOperator, String url){

        String transactionReference = UUID.randomUUID().toString();

        // A UUID without hyphens is 32 hex characters, so keeping the first 16 gives a
        // 16-character reference.
        transactionReference = transactionReference.replace("-","").substring(0,16);

        // Kept in the field so that sendPhoneLogin stores it as the user's code.
        transactionId = transactionReference;

        JsonObjectRequest req = apiRequester.buildPaymentRequest(payAmount, phone, userSelectedMobileOperator, transactionId, url, new ResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    //send phone login
                    sendPhoneLogin();

                    // A missing or non-integer "status", or a missing "message", jumps to the
                    // catch and sends a "Data Error" broadcast instead of "Finished".
                    int azamPesaPaymentResponseStatusCode = response.getInt("status");

                    String azamPesaPaymentResponseStatusMessage = response.getString("message");

                    Intent intent = new Intent("flutterwavePaymentNotification");

                    intent.putExtra("localNotificationStatus","Finished");

                    intent.putExtra("azamPesaStatusCode", azamPesaPaymentResponseStatusCode);

                    intent.putExtra("azamPesaStatusMessage", azamPesaPaymentResponseStatusMessage);

                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);


                } catch (JSONException e) {

                    Intent intent = new Intent("flutterwavePaymentNotification");
                    intent.putExtra("localNotificationStatus","Data Error");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);


                }

            }

            @Override
            public void onError(VolleyError error) {

                // Every Volley failure is reported only as "Network Error", with no details passed
                // on.
                Intent intent = new Intent("flutterwavePaymentNotification");
                intent.putExtra("localNotificationStatus","Network Error");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

            }
        });

        // Queued on the shared request queue under this tag; the reply arrives later through the
        // listener above.
        RequestQueueManager.getInstance(this).addToRequestQueue(req, "flutterwave_req_tag");


    }


    public final void sendPhoneLogin(){

        // The table is cleared first, so user_info holds a single row after each call, and
        // repeated calls replace that row instead of adding to it.
        userStore.clearTable("user_info");

        UserInfo user = new UserInfo();
        user.setPhone(phoneNumber);
        user.setPassword("AzamPesaPayment");
        user.setCode(transactionId);
        user.setLoginType("loginByPhoneNumber");

        userStore.insertUser(user);

    }


    @Override
    public void onHandleIntent(Intent intent) {

        // Both helpers must exist before requestAzamPesaPayment and sendPhoneLogin run, because
        // those methods use these fields.
        userStore = new DatabaseManager(getBaseContext());

        apiRequester = new RequestBuilder();

        String AzamPesaPaymentAmount = intent.getStringExtra("StripePaymentAmount");

        String userSelectedMobileOperator = intent.getStringExtra("userSelectedMobileOperator");

        // Stored in the field before the request so that sendPhoneLogin, called here and again on
        // the response, records this number.
        phoneNumber = intent.getStringExtra("phone");

        String requestAzamPesaPaymentUrl = "https://payments.example/api/v1/make_azampesa_payment";

        requestAzamPesaPayment(phoneNumber, AzamPesaPaymentAmount, userSelectedMobileOperator, requestAzamPesaPaymentUrl);

        // Runs right after the request is queued and before any reply, so the stored user row
        // exists whatever the network outcome.
        sendPhoneLogin();


    }

}
