package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's banner size, which is not rebuilt here: it holds nothing. */
public class AdSize {

    /**
     * Ignores both arguments, unlike the library.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
