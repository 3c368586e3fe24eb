package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.d_2;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.h_2;
import com.facebook.ads.internal.l.r;

public class InterstitialAd implements a_2 {
    private static final e_2 adType = e_2.ADS;
    private boolean adLoaded;
    private com.facebook.ads.internal.b_2 controller;
    private final Context context;
    private InterstitialAdListener listener;
    private f loggingListener;
    private boolean shown;
    private final String placementId;

    public InterstitialAd(Context context2, String placementId2) {
        this.context = context2;
        this.placementId = placementId2;
    }

    public void loadAd() {
        // Cleared first so a failed or pending reload cannot be shown as the previous ad.
        this.adLoaded = false;
        // Reloading is refused while shown; shown is reset only by the dismissed callback.
        if (this.shown) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }
        // Any earlier controller is released before a new one replaces it, so its callbacks stop
        // reaching this ad.
        if (this.controller != null) {
            this.controller.d();
            this.controller = null;
        }
        h_2 request = r.a(e.b);
        e env = e.b;
        this.controller = new com.facebook.ads.internal.b_2(this.context, this.placementId, request, com.facebook.ads.internal.k.a_2.INTERSTITIAL, env, adType, 1, true);
        this.controller.a(new c_2() {
            // ad loaded
            @Override
            public void a() {
                // Only after this does show() succeed.
                InterstitialAd.this.adLoaded = true;
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onAdLoaded(InterstitialAd.this);
                }
            }

            // load error
            @Override
            public void a(d_2 error) {
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onError(InterstitialAd.this, error.b());
                }
            }

            // ad clicked
            @Override
            public void b() {
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onAdClicked(InterstitialAd.this);
                }
            }

            // impression logged
            @Override
            public void c() {
                if (InterstitialAd.this.loggingListener != null) {
                    InterstitialAd.this.loggingListener.onLoggingImpression(InterstitialAd.this);
                }
                // The listener also gets the impression if it implements f, unless it is the
                // logging listener already notified, which avoids a double call.
                if ((InterstitialAd.this.listener instanceof f) && InterstitialAd.this.listener != InterstitialAd.this.loggingListener) {
                    ((f) InterstitialAd.this.listener).onLoggingImpression(InterstitialAd.this);
                }
            }

            // interstitial displayed
            @Override
            public void e() {
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }

            // interstitial dismissed
            @Override
            public void f() {
                // Dismissal clears shown and releases the controller, so loadAd() may be called
                // again.
                InterstitialAd.this.shown = false;
                if (InterstitialAd.this.controller != null) {
                    InterstitialAd.this.controller.d();
                    InterstitialAd.this.controller = null;
                }
                if (InterstitialAd.this.listener != null) {
                    InterstitialAd.this.listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }

            @Override
            public void a(View adView) {
            }
        });
        // Starts loading only after the callbacks are attached, so no event is missed.
        this.controller.b();
    }

    public void setAdListener(InterstitialAdListener listener2) {
        this.listener = listener2;
    }

    public boolean show() {
        // Without a loaded ad, the listener gets error b_2.e and nothing is shown.
        if (!this.adLoaded) {
            if (this.listener != null) {
                this.listener.onError(this, b_2.e);
            }
            return false;
        }
        this.controller.c();
        this.shown = true;
        // One load allows one show; showing again needs a new loadAd().
        this.adLoaded = false;
        return true;
    }
}
