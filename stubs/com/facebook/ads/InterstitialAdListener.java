/* Stand-in for the ad network's SDK (ads are not rebuilt): the listener of an interstitial ad. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(a_2 ad);

    void onInterstitialDismissed(a_2 ad);
}
