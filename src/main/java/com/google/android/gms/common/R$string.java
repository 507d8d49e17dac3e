/*
 * Holds a single string resource ID, used as a static lookup key.
 */
package com.google.android.gms.common;

public final class R$string {
    public static final int common_google_play_services_unknown_issue =
            2131689534;

    private R$string() {
    }
}
