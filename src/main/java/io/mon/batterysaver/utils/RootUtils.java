package io.mon.batterysaver.utils;

import java.io.File;

public class RootUtils {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    /** True when an su binary exists at one of the usual paths. */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            // Only existence is checked; any file at one of these paths counts.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
