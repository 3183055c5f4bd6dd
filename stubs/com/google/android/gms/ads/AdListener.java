// Stand-in for the Google Mobile Ads SDK that never serves an ad: every load reports "No fill."
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
