/* Stand-in for the ad network's SDK (ads are not rebuilt): the listener of an interstitial ad. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
