/*
 * Ad listener that also hears when an ad's video has played to completion.
 */
package com.facebook.ads;

public interface VideoAdListener extends AdListener {
    void onAdVideoComplete(Ad ad);
}
