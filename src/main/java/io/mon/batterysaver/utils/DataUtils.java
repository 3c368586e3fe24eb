/*
 * Static helpers that fetch TelephonyManager from the given context on every call and either read
 * or set its mobile data switch.
 */
package io.mon.batterysaver.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Mobile data state through TelephonyManager.
 */
public class DataUtils {

    /**
     * Reports the mobile data setting, not whether data is connected right now.
     */
    public static boolean CheckData(Context context) {
        return telephony(context).isDataEnabled();
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        telephony(context).setDataEnabled(enabled);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
