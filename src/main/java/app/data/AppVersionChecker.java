/*
 * Asks a server whether the installed app version is still accepted and, when it is not, replaces
 * the whole task with the update screen. checkAppVersion builds a POST body through the supplied
 * RequestBuilder, queues it on the shared RequestQueueManager and returns at once. The anonymous
 * ResponseListener handles the reply later. Nothing visible happens when "success" is false, when
 * "status" is true, or when the request or JSON parsing fails; those failures only print a stack
 * trace.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendatro.abdimuna.ebmsholars.activities.AppVersioning;

import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionChecker {

    public Context context;
    public RequestBuilder api;

    public AppVersionChecker(Context context, RequestBuilder api) {
        this.api = api;
        this.context = context;
    }

    /**
     * phone and appVersion become the JSON body fields "phone" and "app_version", and URL is the
     * endpoint.
     */
    public void checkAppVersion(final String phone, final String appVersion, String URL) {

        JsonObjectRequest appVersionStatusRequest = api.buildAppVersionRequest(
                phone,
                appVersion,
                URL,
                new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean success = response.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = response.getJSONArray("result");
                                // Only the first result object is read. An empty result array
                                // throws JSONException, which the handler below catches.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                boolean status = jsonObject.getBoolean("status");
                                String message = jsonObject.getString("message");
                                // A false status means this version must be updated. The server's
                                // message reaches the update screen under the "update_message"
                                // extra.
                                if (!status) {
                                    Intent update = new Intent(context, AppVersioning.class);
                                    Bundle extras = new Bundle();
                                    extras.putString("update_message", message);
                                    // NEW_TASK together with CLEAR_TASK discards every activity
                                    // already in the task, so Back cannot return to the outdated
                                    // screens.
                                    update.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    update.putExtras(extras);
                                    // context must be an Activity, because it is cast and finished
                                    // right after this call. Any other Context throws
                                    // ClassCastException, which the JSONException handler does not
                                    // catch.
                                    context.startActivity(update);
                                    ((Activity) context).finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        // The tag lets callers cancel this request through the queue.
        RequestQueueManager.getInstance(context)
                .addToRequestQueue(appVersionStatusRequest, "app_version_status_tag");
    }
}
