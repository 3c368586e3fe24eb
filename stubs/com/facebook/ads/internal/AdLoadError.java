/* Stand-in for the ad network's SDK (ads are not rebuilt): a load failure, wrapping its ad error. */
package com.facebook.ads.internal;

import com.facebook.ads.AdError;

public class AdLoadError {
    private final AdError error;

    public AdLoadError(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}
