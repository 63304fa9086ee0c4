/*
 * Fetches the current auth key from the server and keeps it in the local auth_ky_tb table. Each
 * intent builds a fresh DatabaseManager and RequestBuilder, then queues a Volley request tagged
 * auth_key_request_tag. When a response with status Success arrives, the stored key is replaced by
 * the new one. The outcome is broadcast locally on authKeyRequestLocalNotification as Finished,
 * Data Error or Network Error.
 */
package com.zendatro.abdimuna.ebmsholars.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.AuthKey;
import app.data.DatabaseManager;
import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.ResponseListener;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthKyService extends IntentService {

    /**
     * Both fields are set in onHandleIntent and used later by the response listener, after
     * onHandleIntent has returned.
     */
    public RequestBuilder apiClient;
    public DatabaseManager localDatabase;

    public AuthKyService() {
        super(AuthKyService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onHandleIntent(Intent intent) {
        localDatabase = new DatabaseManager(getBaseContext());
        apiClient = new RequestBuilder();

        //Fetching the active auth key
        String KY_SERVER_REQ = "https://api.example/api/v1/get_active_key.json";
        // The method returns as soon as the request is queued; the reply arrives later through the
        // listener, not inside this call.
        fetchActiveKey(KY_SERVER_REQ);
    }


    /**
     * Auth key retrieval.
     */
    public final void fetchActiveKey(String activeKyServerReq) {
        // The two empty strings are passed as given; only the address and the listener change from
        // call to call.
        JsonObjectRequest networkRequest = apiClient.buildVerifyCodeRequest("", "", activeKyServerReq, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing status or key throws JSONException, which is reported as Data
                    // Error.
                    if (response.getString("status").equals("Success")) {
                        String receivedAuthKey = response.getString("key");
                        if (receivedAuthKey != null) {
                            // Emptying the table first leaves at most the newest key stored after
                            // the insert below.
                            localDatabase.clearTable("auth_ky_tb");
                        }

                        AuthKey obtainedKey = new AuthKey();
                        obtainedKey.setAuthKey(receivedAuthKey);

                        // Right after the clear, this check only prevents inserting the same key
                        // twice.
                        if (!localDatabase.exists("auth_key", receivedAuthKey, "auth_ky_tb")) {
                            localDatabase.insertAuthKey(obtainedKey, "auth_ky_tb");
                        }
                    }

                    // Finished is sent whenever parsing succeeds, even when status is not Success
                    // and the table was left untouched.
                    Intent authKeyLocalNotification = new Intent("authKeyRequestLocalNotification");
                    authKeyLocalNotification.putExtra("localNotificationStatus", "Finished");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(authKeyLocalNotification);
                } catch (JSONException e) {
                    Intent authKeyLocalNotification = new Intent("authKeyRequestLocalNotification");
                    authKeyLocalNotification.putExtra("localNotificationStatus", "Data Error");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(authKeyLocalNotification);
                }
            }

            @Override
            public void onError(VolleyError error) {

                Intent authKeyLocalNotification = new Intent("authKeyRequestLocalNotification");
                authKeyLocalNotification.putExtra("localNotificationStatus", "Network Error");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(authKeyLocalNotification);
            }
        });

        String AUTH_KEY_REQ_TAG = "auth_key_request_tag";
        // The tag groups this request inside the shared request queue.
        RequestQueueManager.getInstance(getBaseContext()).addToRequestQueue(networkRequest, AUTH_KEY_REQ_TAG);
    }
}
