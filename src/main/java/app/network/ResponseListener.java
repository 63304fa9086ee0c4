/*
 * Callback pair that RequestBuilder's requests report to: parsed JSON on success, or a VolleyError
 * on failure.
 */
package app.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(JSONObject response);
    void onError(VolleyError error);
}
