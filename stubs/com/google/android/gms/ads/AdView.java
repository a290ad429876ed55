/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which is not rebuilt here: there is no ad
 * network, so every load answers that no ad was there to show. See README.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot that layouts hold; it stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(null, null);
    }
}
