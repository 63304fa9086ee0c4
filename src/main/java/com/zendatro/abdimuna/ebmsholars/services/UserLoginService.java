/*
 * Sends the email login request for the UserInfo that WelcomeActivity passes in and broadcasts the
 * result on mobiieUserRegistrationNotification. Each intent builds a fresh DatabaseManager and
 * RequestBuilder, makes a random eight-character string and queues one Volley request with it. On
 * status 200 the listener replaces the stored user with a copy marked loginByPhoneNumber and sends
 * Finished along with the original data. On 201 it sends invalidPassword, on 404
 * invalidEmailAddress, and on parse or network failure Data Error or Network Error.
 */
package com.zendatro.abdimuna.ebmsholars.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

import app.data.DatabaseManager;
import app.data.UserInfo;
import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.ResponseListener;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginService extends IntentService {
    public DatabaseManager localDatabase;
    public RequestBuilder apiClient;


    public UserLoginService(){
        super(UserLoginService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        localDatabase = new DatabaseManager(getBaseContext());
        apiClient = new RequestBuilder();

        // Set by WelcomeActivity.attemptLogin under this key; the object is passed on to
        // registerUser unchanged.
        UserInfo userRegistrationData = (UserInfo) intent.getSerializableExtra("userRegistrationData");


        //Logging the user in by email
        String USER_REGISTRATION_SERVER = "https://api.example/api/v1/register_user_by_email";
        registerUser(userRegistrationData, USER_REGISTRATION_SERVER);
    }

    /**
     * Sends the login request and broadcasts its result
     */
    public final void registerUser(final UserInfo userRegistrationData, String userRegistrationServer) {
        //User registration details and password
        String  userPassword = UUID.randomUUID().toString()
                .replace("-", "").substring(0, 8);

        // The random value is made fresh on each call and never stored: for example
        // 123e4567-e89b-12d3-a456-426614174000 loses its dashes and keeps 123e4567.
        JsonObjectRequest networkRequest = apiClient.buildRegisterRequest(userRegistrationData, userPassword, userRegistrationServer
                , new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The code comes from the status field of the JSON body; any code
                            // other than 200, 201 and 404 sends no broadcast, so the activity's
                            // receiver stays registered and its spinner stays visible.
                            int responseCode = response.getInt("status");

                            switch (responseCode){
                                case 200:
                                    UserInfo newUserInfo = new UserInfo();
                                      // Only phone and code are copied from the input; the device
                                      // uuid and the password field are not stored.
                                      newUserInfo.setPhone(userRegistrationData.getPhone());
                                      newUserInfo.setCode(userRegistrationData.getCode());
                                      newUserInfo.setLoginType("loginByPhoneNumber");

                                    //clearing users that were used on this device for other users
                                    localDatabase.clearTable("user_info");
                                    localDatabase.insertUser(newUserInfo);

                                   Intent mobiieUserRegistrationNotification = new Intent("mobiieUserRegistrationNotification");
                                             mobiieUserRegistrationNotification.putExtra("localNotificationStatus", "Finished");
                                             // The original object is sent back, and the activity
                                             // then rewrites user_info with it, so its email-login
                                             // copy replaces the row stored just above.
                                             mobiieUserRegistrationNotification.putExtra("userRegistrationData", userRegistrationData);

                                       LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(mobiieUserRegistrationNotification);
                                    break;

                                case  201:

                                     Intent passwordDialogIntent = new Intent("mobiieUserRegistrationNotification");
                                     passwordDialogIntent.putExtra("localNotificationStatus", "invalidPassword");
                                     // The input data goes with this status as well, but
                                     // WelcomeActivity shows only a message for it.
                                     passwordDialogIntent.putExtra("userRegistrationData", userRegistrationData);

                                     LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(passwordDialogIntent);

                                    break;

                                case 404:

                                    Intent emailDialogIntent = new Intent("mobiieUserRegistrationNotification");
                                    emailDialogIntent.putExtra("localNotificationStatus", "invalidEmailAddress");
                                    // No user data goes with this status, and WelcomeActivity's
                                    // receiver has no case for it, so there it only hides the
                                    // progress bar.
                                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(emailDialogIntent);
                                    break;
                            }

                        } catch (JSONException e) {
                            Intent mobiieUserRegistrationNotification = new Intent("mobiieUserRegistrationNotification");
                            mobiieUserRegistrationNotification.putExtra("localNotificationStatus", "Data Error");
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(mobiieUserRegistrationNotification);

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                        Intent mobiieUserRegistrationNotification = new Intent("mobiieUserRegistrationNotification");
                               mobiieUserRegistrationNotification.putExtra("localNotificationStatus", "Network Error");
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(mobiieUserRegistrationNotification);
                    }
                });

        String REGISTRATION_REQUEST_TAG = "userRegistrationNetworkRequest";
        // The tag groups this request inside the shared request queue; the listener runs once
        // Volley delivers a response or an error.
        RequestQueueManager.getInstance(getBaseContext()).addToRequestQueue(networkRequest, REGISTRATION_REQUEST_TAG);
    }
}
