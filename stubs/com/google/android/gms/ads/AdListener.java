package com.google.android.gms.ads;

/** Stand-in for the ad service's listener, which is not rebuilt here: no ad ever calls it. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
