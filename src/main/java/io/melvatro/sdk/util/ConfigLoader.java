/*
 * Issues one GET for a JSON object through the shared Volley queue and, on success, writes every
 * top-level key of the response into PreferenceStore as a string, so later screens read the values
 * by key. Values go through optString, so a number becomes text, e.g. 7 is stored as "7". A failed
 * request is ignored and leaves the previously stored values untouched.
 */
package io.melvatro.sdk.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.melvatro.sdk.VolleyController;
import preferences.store.core.PreferenceStore;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Fetches the SDK's config and stores each key of it in PreferenceStore (the ad_* keys
 * OverlayActivity shows).
 */
public class ConfigLoader {
    private static final String CONFIG_URL = "https://api.appcatalog.example/config.php";

    public static void getConfig(final Context context) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CONFIG_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Runs after getConfig has already returned, so the captured context must
                        // still be usable when the response arrives.
                        PreferenceStore store = PreferenceStore.with(context);
                        Iterator<String> keys = response.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            store.write(key, response.optString(key));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // getConfig returns as soon as the request is queued; nothing is stored until the response
        // comes back.
        VolleyController.getInstance().addToRequestQueue(request);
    }
}
