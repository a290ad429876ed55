/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which is not rebuilt here: there is no ad
 * network, so every load answers that no ad was there to show. See README.
 */
package com.google.android.gms.ads;

import android.util.Log;

public final class AdRequest {
    /** The error code that a listener gets when no ad filled the slot. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Every load ends here: it is logged, and the listener, when one is set, hears no fill. */
    static void answerNoFill(String adUnitId, AdListener listener) {
        Log.i("Ads", "No ad to show for ad unit " + adUnitId);
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
