/* Stand-in for the ad network's SDK (ads are not rebuilt): the ad type. */
package com.facebook.ads.internal;

public enum AdType {
    ADS
}
