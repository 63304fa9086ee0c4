/*
 * Downloads the list of subscription plans and stores them in the sub_type_tb table. Each intent
 * builds a fresh DatabaseManager and RequestBuilder and queues one Volley request tagged
 * subscription_type_request_tag. The listener empties the table, then turns each result entry into
 * a SubscriptionPlan with a price label and a fixed sku id. The outcome is broadcast locally on
 * subscriptionTypeRequestLocalNotification as Finished, Data Error or Network Error.
 */
package com.zendatro.abdimuna.ebmsholars.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.DatabaseManager;
import app.data.SubscriptionPlan;
import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.ResponseListener;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionTypeService extends IntentService {

    /**
     * Set in onHandleIntent and read by the response listener after that method has returned.
     */
    public RequestBuilder apiClient;
    public DatabaseManager localDatabase;


    public SubscriptionTypeService() {
        super(SubscriptionTypeService.class.getName());
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onHandleIntent(Intent intent) {
        localDatabase = new DatabaseManager(getBaseContext());
        apiClient = new RequestBuilder();

        //Fetching all Subscription types
        String SUB_TYPE_SERVER = "https://api.example/api/v1/get_subscription_types.json";
        // Returns once the request is queued; the stored plans change only when the listener runs.
        fetchSubscriptionTypes(SUB_TYPE_SERVER);
    }


    /**
     * Fetches the subscription types and stores the ones not saved yet
     */
    public final void fetchSubscriptionTypes(String subServerReq) {
        // The two empty strings are passed as given, the same as in the auth key request.
        JsonObjectRequest networkRequest = apiClient.buildVerifyCodeRequest("", "", subServerReq, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cleared before result is read, so a reply without a result array leaves the
                    // table empty and still sends Data Error.
                    localDatabase.clearTable("sub_type_tb");

                    JSONArray resultArr = response.getJSONArray("result");
                    for (int i = 0; i < resultArr.length(); i++) {

                            JSONObject obj = resultArr.getJSONObject(i);
                            int id = obj.getInt("id");
                            String name = obj.getString("name");
                            // getInt coerces numbers, so a price of 9.99 is stored as 9, while a
                            // text that is not a number throws and is reported as Data Error.
                            int price = obj.getInt("price");
                            String updatedAt = obj.getString("updated_at");
                            // For a price of 15 this gives "Price: 15 USD".
                            String meta = "Price: " + price + " USD";

                            SubscriptionPlan subscriptionPlanType = new SubscriptionPlan();
                            subscriptionPlanType.setSubTypeId(id);
                            subscriptionPlanType.setName(name);
                            subscriptionPlanType.setMetaData(meta);
                            subscriptionPlanType.setPrice(price);
                            subscriptionPlanType.setUpdatedAt(updatedAt);
                            // Every plan gets the same fixed sku id.
                            subscriptionPlanType.setSkuId("local item");

                            //save to database
                             if (!localDatabase.exists("sub_type_id", String.valueOf(id), "sub_type_tb")) {
                                 localDatabase.insertSubType(subscriptionPlanType, "sub_type_tb");
                             }
                    }

                    // Finished means every entry was parsed; a JSONException partway leaves the
                    // plans stored up to that point.
                    Intent subTypeLocalNotification = new Intent("subscriptionTypeRequestLocalNotification");
                    subTypeLocalNotification.putExtra("localNotificationStatus", "Finished");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(subTypeLocalNotification);
                } catch (JSONException e) {
                    Intent subTypeLocalNotification = new Intent("subscriptionTypeRequestLocalNotification");
                    subTypeLocalNotification.putExtra("localNotificationStatus", "Data Error");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(subTypeLocalNotification);
                }
            }

            @Override
            public void onError(VolleyError error) {

                Intent subTypeLocalNotification = new Intent("subscriptionTypeRequestLocalNotification");
                subTypeLocalNotification.putExtra("localNotificationStatus", "Network Error");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(subTypeLocalNotification);
            }
        });

        String SUB_TYPE_REQ_TAG = "subscription_type_request_tag";
        RequestQueueManager.getInstance(getBaseContext()).addToRequestQueue(networkRequest, SUB_TYPE_REQ_TAG);
    }
}
