/* Stand-in for the ad network's SDK (ads are not rebuilt): an ad, as its listeners receive it. */
package com.facebook.ads;

public interface Ad {
}
