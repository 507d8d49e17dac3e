/*
 * Stand-in for the ad service's banner view. No ad is fetched: loading a request shows a plain
 * grey "Ad" strip of the banner's size, so the screens keep their layout.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads a request: shows the placeholder strip. */
    public void loadAd(AdRequest request) {
        // The ad unit ID goes unchecked here; the real view throws IllegalStateException when the
        // size or unit ID is unset.
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams((int) (adSize.widthDp * density), (int) (adSize.heightDp * density)));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    /** Pause: nothing runs in the stand-in. */
    public void pause() {
    }

    /** Resume: nothing runs in the stand-in. */
    public void resume() {
    }

    /** Destroy: nothing is held in the stand-in. */
    public void destroy() {
    }
}
