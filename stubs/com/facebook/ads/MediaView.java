/* Stand-in for the ad network's SDK (ads are not rebuilt): the view that plays an ad's media. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
