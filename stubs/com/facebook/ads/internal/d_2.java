/* Stand-in for the ad network's SDK (ads are not rebuilt): a load failure, wrapping its ad error. */
package com.facebook.ads.internal;

public class d_2 {
    private final com.facebook.ads.b_2 error;

    public d_2(com.facebook.ads.b_2 error) {
        this.error = error;
    }

    public com.facebook.ads.b_2 b() {
        return error;
    }
}
