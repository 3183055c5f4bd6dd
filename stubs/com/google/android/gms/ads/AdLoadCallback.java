// Stand-in for the Google Mobile Ads SDK that never serves an ad: every load reports "No fill."
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
