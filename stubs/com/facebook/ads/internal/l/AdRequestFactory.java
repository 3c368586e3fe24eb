/* Stand-in for the ad network's SDK (ads are not rebuilt): makes the ad request for an environment. */
package com.facebook.ads.internal.l;

import com.facebook.ads.AdEnvironment;
import com.facebook.ads.internal.AdRequest;

public class AdRequestFactory {
    public static AdRequest create(AdEnvironment environment) {
        return new AdRequest();
    }
}
