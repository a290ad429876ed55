/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which is not rebuilt here: there is no ad
 * network, so every load answers that no ad was there to show. See README.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** A width that fills the screen. */
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
