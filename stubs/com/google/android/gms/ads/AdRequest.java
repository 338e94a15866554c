/*
 * Stand-in for the Google Mobile Ads SDK's ad request, which no registry here serves: the
 * builder takes keywords and test devices, and the request carries nothing to a network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
