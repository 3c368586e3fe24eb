/* Stand-in for the ad network's SDK (ads are not rebuilt): an ad request. */
package com.facebook.ads.internal;

public class AdRequest {
}
