// Stand-in for the Google Mobile Ads SDK that never serves an ad: every load reports "No fill."
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
