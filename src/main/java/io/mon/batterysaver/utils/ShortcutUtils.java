/*
 * Builds the legacy launcher install-shortcut broadcast, carrying the intent to open, the app name
 * and the launcher icon, and sends it; whether a shortcut appears is up to the launcher that
 * receives it.
 */
package io.mon.batterysaver.utils;

import android.app.Activity;
import android.content.Intent;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.activities.SplashActivity;

public class ShortcutUtils {

    /** Asks the launcher for a home-screen shortcut that opens SplashActivity. */
    public static void createShortcut(Activity activity) {
        Intent shortcutIntent = new Intent(activity.getApplicationContext(), SplashActivity.class);
        // ACTION_MAIN makes the shortcut start SplashActivity the way the launcher icon does.
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent request = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        request.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        request.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        request.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        activity.sendBroadcast(request);
    }
}
