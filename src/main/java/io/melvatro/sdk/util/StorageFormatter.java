package io.melvatro.sdk.util;

import java.util.Locale;

public class StorageFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Bytes as text with one decimal in the largest fitting unit, e.g. "12.3 MB". */
    public static String convertStorage(long bytes) {
        double size = bytes;
        int unit = 0;
        // Stops at TB; e.g. 12,900,000 bytes divides twice to give "12.3 MB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
