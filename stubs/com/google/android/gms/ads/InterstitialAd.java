package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's full-screen ad, which is not rebuilt here: no ad is ever loaded or shown. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false here, so callers never reach show(); the library reports true once an ad has
     * loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
