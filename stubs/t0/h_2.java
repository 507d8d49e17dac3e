/*
 * Stand-in for the ad service's banner size: an anchored banner as wide as asked, 50 dp high.
 */
package t0;

import android.content.Context;

public class h_2 {

    final int widthDp;
    final int heightDp;

    h_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The banner size for a width in dp. */
    public static h_2 a(Context context, int widthDp) {
        return new h_2(widthDp, 50);
    }
}
