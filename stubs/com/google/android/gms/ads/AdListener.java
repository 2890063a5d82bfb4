/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry here serves. The stand-in ads
 * never load, so none of these callbacks is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
