/* Stand-in for the ad network's SDK (ads are not rebuilt): the ad controller. Loading answers on
 * the main looper (an empty placement id fails); showing opens a plain full-screen dialog with the
 * word "Ad", whose tap is a click and whose closing is the dismissal; once released, it calls back
 * no more. */
package com.facebook.ads.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AdEnvironment;
import com.facebook.ads.AdError;
import com.facebook.ads.internal.k.AdFormat;

/**
 * Of the constructor's arguments only the context and placement id are kept; load's posted task,
 * the tap and the dismissal read the callbacks field when they run, so a listener set or released
 * before then decides what is called.
 */
public class AdController {
    private static final AdError NO_FILL = new AdError("No ad for this placement");
    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdControllerListener callbacks;

    public AdController(Context context, String placementId, AdRequest request, AdFormat format,
                        AdEnvironment environment, AdType adType, int count, boolean autoLoad) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(AdControllerListener callbacks) {
        this.callbacks = callbacks;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    callbacks.onError(new AdLoadError(NO_FILL));
                } else {
                    callbacks.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onAdClicked();
                }
            }
        });
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callbacks != null) {
                    callbacks.onInterstitialDismissed();
                }
            }
        });
        dialog.show();
        callbacks.onLoggingImpression();
        callbacks.onInterstitialDisplayed();
    }

    public void release() {
        callbacks = null;
    }
}
