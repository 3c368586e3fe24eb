package com.facebook.ads;

public interface g extends AdListener {
    /**
     * Adds a callback for when ad video playback completes.
     */
    void onAdVideoComplete(a_2 ad);
}
