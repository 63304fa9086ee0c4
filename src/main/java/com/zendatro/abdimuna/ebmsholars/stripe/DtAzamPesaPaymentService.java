package com.zendatro.abdimuna.ebmsholars.stripe;

import android.app.IntentService;
import android.content.Intent;

import java.util.UUID;

import app.core.shared.common.network.ApiRequester;
import app.core.shared.common.network.ApiResponseListener;
import app.network.RequestQueueManager;
import app.core.shared.common.storage.LocalDatabase;
import app.core.shared.common.storage.UserRecord;

import l.t.a.a;

import m.b.a.u_2;
import m.b.a.w.j;

import org.json.JSONException;
import org.json.JSONObject;

public class DtAzamPesaPaymentService extends IntentService {

    public LocalDatabase userStore;
    public ApiRequester apiRequester;
    public String phoneNumber ="";
    public String transactionId="";

    public DtAzamPesaPaymentService() {

        super(DtAzamPesaPaymentService.class.getName());

    }

    public final void requestAzamPesaPayment(String phone, String payAmount, String userSelectedMobileOperator, String url){

        String transactionReference = UUID.randomUUID().toString();

        transactionReference = transactionReference.replace("-","").substring(0,16);

        transactionId = transactionReference;

        j req = apiRequester.makeAzamPesaPayment(payAmount, phone, userSelectedMobileOperator, transactionId, url, new ApiResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    //send phone login
                    sendPhoneLogin();

                    int azamPesaPaymentResponseStatusCode = response.getInt("status");

                    String azamPesaPaymentResponseStatusMessage = response.getString("message");

                    Intent intent = new Intent("flutterwavePaymentNotification");

                    intent.putExtra("localNotificationStatus","Finished");

                    intent.putExtra("azamPesaStatusCode", azamPesaPaymentResponseStatusCode);

                    intent.putExtra("azamPesaStatusMessage", azamPesaPaymentResponseStatusMessage);

                    a.b(getBaseContext()).d(intent);


                } catch (JSONException e) {

                    Intent intent = new Intent("flutterwavePaymentNotification");
                    intent.putExtra("localNotificationStatus","Data Error");
                    a.b(getBaseContext()).d(intent);


                }

            }

            @Override
            public void onError(u_2 error) {

                Intent intent = new Intent("flutterwavePaymentNotification");
                intent.putExtra("localNotificationStatus","Network Error");
                a.b(getBaseContext()).d(intent);

            }
        });

        RequestQueueManager.getInstance(this).addToRequestQueue(req, "flutterwave_req_tag");


    }


    public final void sendPhoneLogin(){

        userStore.clearTable("user_info");

        UserRecord fileDownloadObject = new UserRecord();
        fileDownloadObject.setPhone(phoneNumber);
        fileDownloadObject.setPassword("AzamPesaPayment");
        fileDownloadObject.setCode(transactionId);
        fileDownloadObject.setLoginType("loginByPhoneNumber");

        userStore.insertUser(fileDownloadObject);

    }


    @Override
    public void onHandleIntent(Intent intent) {

        userStore = new LocalDatabase(getBaseContext());

        apiRequester = new ApiRequester();

        String AzamPesaPaymentAmount = intent.getStringExtra("StripePaymentAmount");

        String userSelectedMobileOperator = intent.getStringExtra("userSelectedMobileOperator");

        phoneNumber = intent.getStringExtra("phone");

        String requestAzamPesaPaymentUrl = "https://payments.example/api/v1/make_azampesa_payment";

        requestAzamPesaPayment(phoneNumber, AzamPesaPaymentAmount, userSelectedMobileOperator, requestAzamPesaPaymentUrl);

        sendPhoneLogin();


    }

}
