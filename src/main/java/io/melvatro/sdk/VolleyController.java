/*
 * Application subclass that stores itself in a static field when created and lazily builds one
 * Volley request queue from the application context, tagging every request it enqueues with the
 * class's simple name.
 */
package io.melvatro.sdk;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyController extends Application {

    public static final String TAG = VolleyController.class.getSimpleName();
    private RequestQueue requestQueue;
    private static VolleyController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run, because instance is only assigned there.
     */
    public static synchronized VolleyController getInstance() {

        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and reused by every later call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
