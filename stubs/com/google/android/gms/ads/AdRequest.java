// Stand-in for AdMob's ad request. Ads need Google's ad servers and an account: none load here.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
