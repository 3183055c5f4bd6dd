// Stand-in for the Google Mobile Ads SDK that never serves an ad: every load reports "No fill."
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
