package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the ad consent SDK, which is not rebuilt here: it asks for no consent and gives a plain request. */
public class ConsentSDK {

    /**
     * Ignores the context and any stored consent, unlike the library.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
