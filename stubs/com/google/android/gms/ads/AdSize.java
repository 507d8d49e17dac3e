/*
 * Stand-in for the ad service's banner size: an anchored banner as wide as asked, 50 dp high.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int widthDp;
    final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The height is fixed here, while real adaptive banners size their height to the device.
        return new AdSize(widthDp, 50);
    }
}
