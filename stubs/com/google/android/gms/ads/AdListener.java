package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener, which can't be had here: no ad is ever loaded, so nothing
 * calls these; subclasses call them through super.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
