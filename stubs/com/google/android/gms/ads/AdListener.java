/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which is not rebuilt here: there is no ad
 * network, so every load answers that no ad was there to show. See README.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
