/*
 * Checks a user's code with the server before opening a video, then routes the user to one of four
 * outcomes. checkSubscriptionStatus shows a loading dialog, builds a verify-code request through
 * the given RequestBuilder and queues it on RequestQueueManager. The reply's "status" string picks
 * the outcome: the registration screen, a local broadcast, the subscription dialog, or the player
 * with the chosen video id saved in preferences. Any other status string does nothing.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendatro.abdimuna.ebmsholars.activities.MunYoutubePlayer;
import com.zendatro.abdimuna.ebmsholars.activities.UserRegistration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.DatabaseManager;
import app.subscription.SubscriptionDialogHelper;
import app.ui.LoadingDialog;

public class SubscriptionStatus {
    public Context context;

    public SubscriptionStatus(Context context) {
        this.context = context;
        new DatabaseManager(context);
    }

    /**
     * Determine the user's current state based on the API response
     *
     * @param position   The position of the selected item.
     * @param videoIds   A list of YouTube video IDs
     * @param dialog     The dialog shown when the subscription has expired.
     * @param phone      The phone number is used for verifying the user's code.
     * @param code       The code entered by the user
     * @param api        Builds the request
     * @param requestURL The URL of the code verification request.
     */
    public void checkSubscriptionStatus(int position,
                                        List<String> videoIds,
                                        SubscriptionDialogHelper dialog,
                                        String phone,
                                        String code,
                                        RequestBuilder api,
                                        String requestURL) {
        // Shown before the request is queued. The reply handlers below report errors through the
        // same helper.
        LoadingDialog.show(context, "Please wait...");
        JsonObjectRequest jsonObjectRequest = api.buildVerifyCodeRequest(
                phone,
                code,
                requestURL,
                new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            // The status string is mapped to an int first, and any other string
                            // leaves -1, which the second switch ignores. Matching is exact and
                            // case-sensitive, so "success" gives -1 and nothing happens.
                            int check = -1;
                            // getString never returns null: a missing "status" key throws
                            // JSONException instead, which is handled in the catch block.
                            switch (status) {
                                case "Unregistered":
                                    check = 0;
                                    break;
                                case "Invalid code":
                                    check = 1;
                                    break;
                                case "Expired":
                                    check = 2;
                                    break;
                                case "Success":
                                    check = 3;
                                    break;
                            }

                            switch (check) {
                                case 0:
                                    Intent intent = new Intent(context, UserRegistration.class);
                                    context.startActivity(intent);
                                    break;
                                case 1:
                                    // An invalid code is reported only through the local broadcast
                                    // sent by broadcastFinished.
                                    broadcastFinished();
                                    break;
                                case 2:
                                    dialog.showSubscriptionDialog();
                                    break;
                                case 3:
                                    Intent videoIntent = new Intent(context, MunYoutubePlayer.class);
                                    // position must be a valid index into videoIds, otherwise
                                    // IndexOutOfBoundsException is thrown, which the JSONException
                                    // handler does not catch.
                                    String videoID = videoIds.get(position);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("videoPrefs", Context.MODE_PRIVATE);
                                    // Clearing first leaves only selectedVideoID in videoPrefs.
                                    // The player intent carries no extras, so the chosen id
                                    // travels only through these preferences.
                                    sharedPreferences.edit().clear().apply();
                                    sharedPreferences.edit().putString("selectedVideoID", videoID).apply();
                                    context.startActivity(videoIntent);
                                    break;
                            }
                        } catch (JSONException e) {
                            // Reached when the reply lacks a "status" string.
                            LoadingDialog.show(context, "Data error, please report this issue!");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Covers timeouts, connection failures and HTTP error codes.
                        LoadingDialog.show(context, "Network error, please retry!");
                    }
                });

        RequestQueueManager.getInstance(context)
                .addToRequestQueue(jsonObjectRequest, "subscription_status_request_tag");
    }

    /**
     * Uses LocalBroadcastManager, so only receivers in this app process that are registered for
     * this action receive "Finished" under localNotificationStatus.
     */
    public void broadcastFinished() {
        Intent broadcastIntent = new Intent("show_code_token_alert_notification");
        broadcastIntent.putExtra("localNotificationStatus", "Finished");
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(broadcastIntent);
    }
}
