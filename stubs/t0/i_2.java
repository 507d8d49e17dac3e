/*
 * Stand-in for the ad service's banner view. No ad is fetched: loading a request shows a plain
 * grey "Ad" strip of the banner's size, so the screens keep their layout.
 */
package t0;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class i_2 extends TextView {

    private String adUnitId;
    private h_2 adSize;

    public i_2(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public h_2 getAdSize() {
        return adSize;
    }

    public void setAdSize(h_2 adSize) {
        this.adSize = adSize;
    }

    /** Loads a request: shows the placeholder strip. */
    public void b(g_2 request) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams((int) (adSize.widthDp * density), (int) (adSize.heightDp * density)));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    /** Pause: nothing runs in the stand-in. */
    public void c() {
    }

    /** Resume: nothing runs in the stand-in. */
    public void d() {
    }

    /** Destroy: nothing is held in the stand-in. */
    public void a() {
    }
}
