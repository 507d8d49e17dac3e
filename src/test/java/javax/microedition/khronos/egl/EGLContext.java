/*
 * getEGL returns whatever a test last stored in the static egl field, which is null until a test
 * sets one.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Test stand-in for the device's EGL entry point, which has no native library here: a test hands
 * in the EGL that the wallpaper engine gets.
 */
public abstract class EGLContext {

    public static EGL egl;

    public static EGL getEGL() {
        return egl;
    }

    public abstract GL getGL();
}
