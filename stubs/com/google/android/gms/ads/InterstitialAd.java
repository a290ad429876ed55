/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which is not rebuilt here: there is no ad
 * network, so every load answers that no ad was there to show. See README.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad; none ever loads, so none is shown. */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(adUnitId, adListener);
    }
}
