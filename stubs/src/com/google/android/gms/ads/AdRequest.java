// Stand-in for the Mobile Ads SDK's AdRequest: nothing is requested from a network, so test devices
// make no difference.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
