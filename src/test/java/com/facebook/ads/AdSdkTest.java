/*
 * Robolectric tests of the interstitial ad flow and of BrowserView's link handling. A Recorder
 * implements both listener interfaces and logs each callback by name, so a test can check the
 * exact order of events. The load helper attaches it, starts a load and idles the main looper so
 * the queued callbacks run before the asserts. The tests fix one load, show, click and dismiss
 * cycle followed by a reload, the errors for showing an unloaded ad and for an empty placement,
 * and which URLs the browser loads itself.
 */
package com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.appnext.core.webview.BrowserView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * One activity taken through create, start and resume, used as the host for every ad and view
     * in a test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static class Recorder implements InterstitialAdListener, ImpressionListener {
        final List<String> events = new ArrayList<>();
        /**
         * Last error passed to onError, compared by identity with the AdError constants.
         */
        AdError error;

        public void onAdClicked(Ad ad) { events.add("clicked"); }
        public void onAdLoaded(Ad ad) { events.add("loaded"); }
        public void onError(Ad ad, AdError e) { events.add("error"); error = e; }
        public void onInterstitialDisplayed(Ad ad) { events.add("displayed"); }
        public void onInterstitialDismissed(Ad ad) { events.add("dismissed"); }
        public void onLoggingImpression(Ad ad) { events.add("impression"); }
    }

    private Recorder load(InterstitialAd ad) {
        Recorder recorder = new Recorder();
        ad.setAdListener(recorder);
        ad.loadAd();
        // Load callbacks are posted to the main looper, so nothing is recorded until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void interstitialLoadsShowsAndLoadsAgainAfterDismissal() {
        InterstitialAd ad = new InterstitialAd(activity, "placement");
        Recorder recorder = load(ad);
        assertTrue(ad.show());
        try {
            // Loading again while the ad is on screen must throw IllegalStateException; a silent
            // success fails the test.
            ad.loadAd();
            fail("loaded while shown");
        } catch (IllegalStateException expected) {
        }
        // The shown ad is the latest dialog; clicking its first content child and then dismissing
        // must give the order loaded, impression, displayed, clicked, dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "impression", "displayed", "clicked", "dismissed"), recorder.events);
        recorder.events.clear();
        // After dismissal the same ad object loads again and reports only loaded.
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), recorder.events);
    }

    @Test
    public void showWithoutAdAndEmptyPlacementGiveErrors() {
        Recorder recorder = new Recorder();
        InterstitialAd unloaded = new InterstitialAd(activity, "placement");
        unloaded.setAdListener(recorder);
        // With nothing loaded, show returns false and reports AD_NOT_LOADED through onError.
        assertFalse(unloaded.show());
        assertSame(AdError.AD_NOT_LOADED, recorder.error);

        recorder = load(new InterstitialAd(activity, ""));
        assertEquals(Arrays.asList("error"), recorder.events);
        // An empty placement fails during load with an error other than AD_NOT_LOADED.
        assertNotSame(AdError.AD_NOT_LOADED, recorder.error);
    }

    @Test
    public void browserLoadsWebLinksItselfAndLeavesTheRest() {
        BrowserView browser = new BrowserView(activity);
        WebViewClient client = shadowOf(browser).getWebViewClient();
        // An http URL is loaded by the view itself, so the override returns true and the URL
        // becomes the last loaded one.
        assertTrue(client.shouldOverrideUrlLoading(browser, "http://example.com/page"));
        assertEquals("http://example.com/page", shadowOf(browser).getLastLoadedUrl());
        // Other schemes and a null URL return false, leaving default handling, and leave the last
        // loaded URL unchanged.
        assertFalse(client.shouldOverrideUrlLoading(browser, "market://details?id=com.example.app"));
        assertFalse(client.shouldOverrideUrlLoading(browser, (String) null));
        assertEquals("http://example.com/page", shadowOf(browser).getLastLoadedUrl());
    }
}
