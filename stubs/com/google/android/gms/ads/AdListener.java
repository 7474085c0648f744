/*
 * Stand-in for the ad library's listener (the ad service is not rebuilt here). Since no ad ever
 * loads, none of these is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
