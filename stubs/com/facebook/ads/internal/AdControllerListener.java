/* Stand-in for the ad network's SDK (ads are not rebuilt): the callbacks of an ad controller. */
package com.facebook.ads.internal;

import android.view.View;

public abstract class AdControllerListener {
    /** Loaded. */
    public abstract void onAdLoaded();

    /** Load failed. */
    public abstract void onError(AdLoadError error);

    /** Clicked. */
    public abstract void onAdClicked();

    /** Impression. */
    public abstract void onLoggingImpression();

    /** Displayed. */
    public abstract void onInterstitialDisplayed();

    /** Dismissed. */
    public abstract void onInterstitialDismissed();

    public abstract void onAdViewLoaded(View adView);
}
