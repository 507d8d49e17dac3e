/*
 * Stand-in for the ad service's ad request and its builder. Ads are not served here, so the
 * request carries nothing: the extras that the caller adds are not kept.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        /** Adds the extras for one ad network adapter. */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
