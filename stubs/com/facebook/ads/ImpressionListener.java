/* Stand-in for the ad network's SDK (ads are not rebuilt): the impression-logging listener. */
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
