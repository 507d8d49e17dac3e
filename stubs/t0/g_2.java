/*
 * Stand-in for the ad service's ad request and its builder. Ads are not served here: the request
 * only carries the extras that the caller adds.
 */
package t0;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class g_2 {

    final Map<Class<?>, Bundle> networkExtras;

    g_2(a_2 builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public static class a_2 {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** Adds the extras for one ad network adapter. */
        public a_2 b(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
            return this;
        }

        /** Builds the request. */
        public g_2 g() {
            return new g_2(this);
        }
    }
}
