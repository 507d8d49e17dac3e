/*
 * Replaces GLUtils for tests that name this shadow, so texture uploads need no GL device and land
 * in a static list that the tests read and clear.
 */
package com.cybera.myname;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** GLUtils with no device behind it: keeps a copy of each bitmap uploaded as a texture. */
@Implements(GLUtils.class)
public class ShadowGLUtils {

    static final List<Bitmap> uploads = new ArrayList<>();

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        // Keeping a copy fixes the recorded pixels even if the caller later changes or recycles
        // its bitmap.
        uploads.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
