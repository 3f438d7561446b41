// Stand-in for Google Mobile Ads, which no registry here serves: no ad ever loads, so no
// listener method is ever called.
package com.google.android.gms.ads;

/**
 * Declares only onAdLoaded; the Google Mobile Ads class also has onAdFailedToLoad, onAdOpened and
 * onAdClosed.
 */
public abstract class AdListener {

    public void onAdLoaded() {}
}
