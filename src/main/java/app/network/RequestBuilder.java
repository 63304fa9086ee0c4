/*
 * Builds Volley POST requests whose body is a flat JSON object of string fields, with one method
 * per server call. Callers pass the endpoint URL and a ResponseListener, then queue the returned
 * request themselves, as AppVersionChecker and SubscriptionStatus do through RequestQueueManager.
 * Every request sends a parsed success reply to listener.onResponse and any Volley failure to
 * listener.onError. isNetworkAvailable is a separate connectivity check that none of the builders
 * call.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.data.UserInfo;

public class RequestBuilder {

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public JsonObjectRequest buildRegisterRequest(UserInfo userInfo, String requestUUID, String URL,
                                  ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", userInfo.getPhone());
        params.put("request_uuid", requestUUID);
        params.put("email", userInfo.getPhone());
        params.put("service_name", userInfo.getPassword());
        params.put("password", userInfo.getCode());
        params.put("device_uuid", userInfo.getDeviceUuid());
        JSONObject object = new JSONObject(params);
        // The method references adapt the two ResponseListener methods to Volley's
        // Response.Listener and ErrorListener. Volley delivers both callbacks on the main thread
        // by default.
        return new JsonObjectRequest(Request.Method.POST, URL, object,
                listener::onResponse, listener::onError);
    }

    public JsonObjectRequest buildLoginRequest(String phone, String code, String deviceUuid,
                               String URL, ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // "os" is always "android", whatever the caller passes.
        params.put("os", "android");
        params.put("device_uuid", deviceUuid);
        JSONObject object = new JSONObject(params);
        return new JsonObjectRequest(Request.Method.POST, URL, object,
                listener::onResponse, listener::onError);
    }

    /**
     * amount is sent as the caller's string, unchanged and unparsed.
     */
    public JsonObjectRequest buildTopUpRequest(String amount, String phone,
                               String source, String URL, ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("phone", phone);
        params.put("source", source);
        JSONObject requestParams = new JSONObject(params);
        return new JsonObjectRequest(Request.Method.POST, URL, requestParams,
                listener::onResponse, listener::onError);
    }

    /**
     * Sends amount, phone, operator name and reference as strings. The reference ties this payment
     * to later buildStatusRequest calls.
     */
    public JsonObjectRequest buildPaymentRequest(String amount, String phone,
                                 String mobileOperator,
                                 String ref, String URL, ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("phone", phone);
        params.put("mobile_operator_name", mobileOperator);
        params.put("reference", ref);
        JSONObject requestParams = new JSONObject(params);
        return new JsonObjectRequest(Request.Method.POST, URL, requestParams,
                listener::onResponse, listener::onError);
    }

    /**
     * Sends the user's phone and code together with fixed apikey and service_name fields.
     * SubscriptionStatus reads the "status" string from this reply.
     */
    public JsonObjectRequest buildVerifyCodeRequest(String phone, String code, String URL,
                                    ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("apikey", "YOUR_API_KEY");
        params.put("service_name", "EBM SCHOLARS");
        JSONObject requestParams = new JSONObject(params);
        return new JsonObjectRequest(Request.Method.POST, URL, requestParams,
                listener::onResponse, listener::onError);
    }

    /**
     * item_type selects which items the server returns, and api_key is a fixed value.
     */
    public JsonObjectRequest buildItemsRequest(String type, String URL, ResponseListener
            listener) {
        Map<String, String> params = new HashMap<>();
        params.put("item_type", type);
        params.put("api_key", "YOUR_API_KEY");
        JSONObject requestParams = new JSONObject(params);
        return new JsonObjectRequest(Request.Method.POST, URL, requestParams,
                listener::onResponse, listener::onError);
    }

    /**
     * Looks up a transaction by phone and reference number.
     */
    public JsonObjectRequest buildStatusRequest(String phone,
                                String referenceNum, String URL, ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("reference", referenceNum);
        JSONObject requestParams = new JSONObject(params);
        return new JsonObjectRequest(Request.Method.POST, URL, requestParams,
                listener::onResponse, listener::onError);
    }

    /**
     * Used by AppVersionChecker; the server answers with "success" and a "result" array.
     */
    public JsonObjectRequest buildAppVersionRequest(String phone, String version, String URL,
                                    ResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("app_version", version);
        JSONObject requestParams = new JSONObject(params);
        return new JsonObjectRequest(Request.Method.POST, URL, requestParams,
                listener::onResponse, listener::onError);
    }
}
