// Stand-in for Google Mobile Ads' InterstitialAd: nothing loads, so it is never loaded and never
// shows, since no ad service is reached from this build.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
