/* Stand-in for the ad network's SDK (ads are not rebuilt): the environment an ad is requested for. */
package com.facebook.ads;

public enum AdEnvironment {
    b
}
