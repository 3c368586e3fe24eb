/*
 * Loads and shows one full-screen ad for a placement, and passes controller events on to the
 * registered listener. loadAd drops any earlier AdController, builds a new one for the
 * interstitial format and starts it loading. Its callback object sets adLoaded when the ad
 * arrives, and on dismissal it clears shown and the controller. show works only after a load and
 * uses that load up, so each display needs a fresh loadAd. loadAd throws while an ad is on screen
 * until the dismissal callback arrives.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.AdController;
import com.facebook.ads.internal.AdControllerListener;
import com.facebook.ads.internal.AdLoadError;
import com.facebook.ads.internal.AdRequest;
import com.facebook.ads.internal.AdType;
import com.facebook.ads.internal.k.AdFormat;
import com.facebook.ads.internal.l.AdRequestFactory;

public class InterstitialAd implements Ad {
    private static final AdType adType = AdType.ADS;
    /**
     * True from the controller's load callback until the next show or loadAd. It decides whether
     * show does anything.
     */
    private boolean adLoaded;
    private AdController controller;
    private final Context context;
    private InterstitialAdListener listener;
    private ImpressionListener loggingListener;
    /**
     * Set by show and cleared only by the dismissal callback. While it is true, loadAd throws.
     */
    private boolean shown;
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd() {
        // Cleared first so that a load finished by the controller being replaced cannot be shown.
        this.adLoaded = false;
        if (this.shown) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }
        // Releasing the previous controller before building a new one means repeated loadAd calls
        // hold at most one controller here.
        if (this.controller != null) {
            this.controller.release();
            this.controller = null;
        }
        AdRequest request = AdRequestFactory.create(AdEnvironment.b);
        AdEnvironment env = AdEnvironment.b;
        this.controller = new AdController(this.context, this.placementId, request, AdFormat.INTERSTITIAL, env, adType, 1, true);
        this.controller.setListener(new AdControllerListener() {
            @Override
            public void onAdLoaded() {
                // Set before notifying so that a listener may call show from inside onAdLoaded.
                InterstitialAd.this.adLoaded = true;
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onAdLoaded(InterstitialAd.this);
                }
            }

            @Override
            public void onError(AdLoadError error) {
                if (InterstitialAd.this.listener != null) {
                    // A failed load leaves adLoaded false, so a later show reports AD_NOT_LOADED.
                    InterstitialAd.this.listener.onError(InterstitialAd.this, error.getError());
                }
            }

            @Override
            public void onAdClicked() {
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onAdClicked(InterstitialAd.this);
                }
            }

            @Override
            public void onLoggingImpression() {
                if (InterstitialAd.this.loggingListener != null) {
                    InterstitialAd.this.loggingListener.onLoggingImpression(InterstitialAd.this);
                }
                // The listener also gets the impression if it implements ImpressionListener, unless it is the
                // logging listener already notified, which avoids a double call.
                if ((InterstitialAd.this.listener instanceof ImpressionListener) && InterstitialAd.this.listener != InterstitialAd.this.loggingListener) {
                    ((ImpressionListener) InterstitialAd.this.listener).onLoggingImpression(InterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialDisplayed() {
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialDismissed() {
                // Clearing shown before notifying lets the listener call loadAd from
                // onInterstitialDismissed without the IllegalStateException. The controller is
                // released because its ad has already been shown.
                InterstitialAd.this.shown = false;
                if (InterstitialAd.this.controller != null) {
                    InterstitialAd.this.controller.release();
                    InterstitialAd.this.controller = null;
                }
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }

            @Override
            public void onAdViewLoaded(View adView) {
            }
        });
        // The callback object is attached before load starts, so events from this load reach it.
        this.controller.load();
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        // Without a loaded ad, the listener gets error AdError.AD_NOT_LOADED and nothing is shown.
        if (!this.adLoaded) {
            if (this.listener != null) {
                this.listener.onError(this, AdError.AD_NOT_LOADED);
            }
            return false;
        }
        this.controller.show();
        this.shown = true;
        // The load is used up, so a second show call reports AD_NOT_LOADED until loadAd succeeds
        // again.
        this.adLoaded = false;
        return true;
    }
}
