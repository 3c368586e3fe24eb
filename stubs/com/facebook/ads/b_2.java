/* Stand-in for the ad network's SDK (ads are not rebuilt): an ad error. */
package com.facebook.ads;

public class b_2 {
    /** Show was called with no loaded ad. */
    public static final b_2 e = new b_2("Ad was not loaded");

    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
