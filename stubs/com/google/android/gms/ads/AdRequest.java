// Stand-in for Google Mobile Ads' AdRequest (SDK not available here):
// a plain stand-in; a request carries no settings.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
