/* Stand-in for the ad network's SDK (ads are not rebuilt): an ad error. */
package com.facebook.ads;

public class AdError {
    /** Show was called with no loaded ad. */
    public static final AdError AD_NOT_LOADED = new AdError("Ad was not loaded");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
