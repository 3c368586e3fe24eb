/*
 * Callbacks for a media view entering or leaving fullscreen, playing, pausing and changing volume.
 */
package com.facebook.ads;

public interface MediaViewListener {
    void onEnterFullscreen(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onPause(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onVolumeChange(MediaView mediaView, float volume);
}
