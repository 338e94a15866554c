/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves: an empty
 * view that keeps its unit id and size, reaches no ad network and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        // No ad network here: nothing is requested or shown.
    }

    public void destroy() {
        // No ad was loaded, so there is nothing to release.
    }
}
