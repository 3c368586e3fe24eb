/* Stand-in for the ad network's SDK (ads are not rebuilt): makes the ad request for an environment. */
package com.facebook.ads.internal.l;

import com.facebook.ads.e;
import com.facebook.ads.internal.h_2;

public class r {
    public static h_2 a(e environment) {
        return new h_2();
    }
}
