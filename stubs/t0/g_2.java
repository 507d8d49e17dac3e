/*
 * Stand-in for the ad service's ad request and its builder. Ads are not served here, so the
 * request carries nothing: the extras that the caller adds are not kept.
 */
package t0;

import android.os.Bundle;

public class g_2 {

    public static class a_2 {

        /** Adds the extras for one ad network adapter. */
        public a_2 b(Class<?> adapter, Bundle extras) {
            return this;
        }

        /** Builds the request. */
        public g_2 g() {
            return new g_2();
        }
    }
}
