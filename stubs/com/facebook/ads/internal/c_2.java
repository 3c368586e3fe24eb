/* Stand-in for the ad network's SDK (ads are not rebuilt): the callbacks of an ad controller. */
package com.facebook.ads.internal;

import android.view.View;

public abstract class c_2 {
    /** Loaded. */
    public abstract void a();

    /** Load failed. */
    public abstract void a(d_2 error);

    /** Clicked. */
    public abstract void b();

    /** Impression. */
    public abstract void c();

    /** Displayed. */
    public abstract void e();

    /** Dismissed. */
    public abstract void f();

    public abstract void a(View adView);
}
