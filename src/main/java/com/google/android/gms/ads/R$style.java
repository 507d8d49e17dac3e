/*
 * Holds a single style resource ID, used as a static lookup key.
 */
package com.google.android.gms.ads;

public final class R$style {
    public static final int Theme_IAPTheme = 2131755344;

    private R$style() {
    }
}
