package io.mon.batterysaver.utils;

import java.text.DecimalFormat;

/**
 * Pattern "0" rounds half-even, so 47.5 gives "48" and 46.5 gives "46".
 */
public class Formats {
    /** A whole percentage, e.g. 47.0 gives "47". */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0");
}
