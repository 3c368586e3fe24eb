/*
 * Stand-in for the SDK's ad service (ads are not rebuilt): getBanner adds one plain placeholder
 * banner, a solid box with the word "Ad", to the container.
 */
package io.melvatro.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdManager {
    public static void getBanner(Context context, LinearLayout container, boolean medium) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        int height = (int) ((medium ? 100 : 50) * context.getResources().getDisplayMetrics().density);
        container.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
