/*
 * Process-wide holder of one Volley RequestQueue and one ImageLoader, reached through getInstance.
 * Both are created lazily on first use. The queue runs on a HurlStack that accepts only HTTPS
 * connections.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RequestQueueManager {

    public static RequestQueueManager instance;
    public ImageLoader imageLoader;
    public Context context;
    /**
     * Static, so every instance shares the one queue. The constructor fills it through
     * getRequestQueue.
     */
    public static RequestQueue requestQueue;
    public static final String TAG = "e";

    public RequestQueueManager(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    public static RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every queued request carries a tag that
        // cancelAll can match.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        // Makes sure the queue exists before the loader is built on it.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue,
                    new BitmapCache());
        }
        return this.imageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context keeps the queue from holding an Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), createHttpStack());
        }
        return requestQueue;
    }

    public final HurlStack createHttpStack() {
        return new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // The cast throws ClassCastException for a plain http URL, so requests to
                // non-HTTPS endpoints fail on this stack.
                return (HttpsURLConnection) super.createConnection(url);
            }
        };
    }
}
