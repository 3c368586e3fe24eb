package com.facebook.ads;

/**
 * Callbacks receive the ad instance that raised the event.
 */
public interface AdListener {
    void onAdClicked(a_2 ad);

    void onAdLoaded(a_2 ad);

    void onError(a_2 ad, b_2 error);
}
