/*
 * Stand-in for the Google Mobile Ads SDK's ad size, which no registry here serves: an adaptive
 * banner size keeps the width in dp that it was asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /**
     * The height is not computed here, unlike in the SDK.
     */
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize(width);
    }

    public int getWidth() {
        return width;
    }
}
