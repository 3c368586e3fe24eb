/*
 * Reads connectivity from ConnectivityManager's active network.
 */
package io.melvatro.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** True when there is an active, connected network. */
    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that exists but is not yet
        // connected also gives false.
        return network != null && network.isConnected();
    }
}
