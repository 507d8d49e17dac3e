/*
 * An EGL context type whose constructor ignores its handle and whose getGL always returns null.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Test stand-in for the device's EGL context, so that EGL10's constants load without a device. */
public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
