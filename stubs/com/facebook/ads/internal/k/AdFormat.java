/* Stand-in for the ad network's SDK (ads are not rebuilt): the ad format. */
package com.facebook.ads.internal.k;

public enum AdFormat {
    INTERSTITIAL
}
