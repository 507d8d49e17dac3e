/*
 * Live wallpaper service whose engine renders a SceneRenderer through an EGL context it builds
 * itself. Each engine owns a single-thread executor, and every EGL and GL call goes through it in
 * submission order. Surface creation initializes EGL and builds the renderer, a surface change
 * passes the size on, and becoming visible starts a draw task that renders, swaps and requeues
 * itself while the wallpaper stays visible. Surface destruction releases and terminates EGL.
 * Keeping all of this on one thread keeps the context current where it is used, and touches write
 * drag state into static SceneRenderer fields when dragging is enabled.
 */
package com.cybera.myname;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class Wallpaper extends WallpaperService {

    /**
     * Shared with TouchGLSurfaceView; while this is true, neither view feeds drag input to the
     * renderer.
     */
    public static boolean dragDisabled = true;

    @Override
    public Engine onCreateEngine() {
        // A new engine is made per call, so a preview and the installed wallpaper each get their
        // own EGL state and executor.
        return new WallpaperEngine();

    }

    private class WallpaperEngine extends Engine {
        // OpenGL objects
        private EGLDisplay eglDisplay;

        private EGLSurface eglSurface;

        private EGLContext eglContext;

        /**
         * The EGL and GL fields are written by the creation task and read by the draw, resize and
         * teardown tasks, all on the executor thread.
         */
        private EGL10 egl;

        private GL10 gl;


        // Other objects
        private ExecutorService executor;

        private Runnable drawTask;

        private SceneRenderer renderer;

        /**
         * Holds the touch-down position under anteriorX and anteriorY; getFloat gives 0 before any
         * down event.
         */
        private Bundle touchState = new Bundle();

        /**
         * Kept so onVisibilityChanged can resend the last surface size.
         */
        SurfaceHolder holder;

        // Wallpaper surface parameters
        private int surfaceWidth = -1;

        /**
         * These stay -1 until the first onSurfaceChanged, and onVisibilityChanged resends a size
         * only once both are positive.
         */
        private int surfaceHeight = -1;

        private int surfaceFormat = -1;


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            try {
                holder = surfaceHolder;

                // previewMode is static on SceneRenderer, so the engine created last sets it for
                // every renderer; the engine that becomes visible sets it again for itself.
                if (isPreview()) {
                    SceneRenderer.previewMode = true;
                } else {
                    SceneRenderer.previewMode = false;
                }

                // One worker thread means tasks run one at a time in the order they were
                // submitted, so the creation task finishes before any later size or draw task
                // starts.
                this.executor = Executors.newSingleThreadExecutor();
                this.drawTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the surface task has not yet built the renderer and EGL, the task
                            // ends without drawing or requeueing, and drawing waits until the
                            // wallpaper next becomes visible.
                            if ((renderer != null) && (egl != null)) {
                                if ((gl == null) && (eglContext != null)) {
                                    gl = (GL10) eglContext.getGL();
                                }

                                renderer.onDrawFrame(gl);

                                // No delay is placed between frames; the next frame is queued
                                // right after this swap.
                                egl.eglSwapBuffers(eglDisplay, eglSurface);

                                // Keep drawing while visible and the context is not lost
                                if (isVisible() && (egl.eglGetError() != EGL11.EGL_CONTEXT_LOST)) {
                                    try {
                                        // After onDestroy's shutdown, execute throws
                                        // RejectedExecutionException, which is caught so the last
                                        // frame ends quietly.
                                        executor.execute(drawTask);
                                    } catch (Exception e) {
                                        Log.e("CLASE", "ERROR_CATCH", e);

                                    }
                                }

                            }
                        } catch (Exception e) {
                            Log.e("CLASE", "ERROR_CATCH", e);

                        }
                    }
                };

            } catch (Exception e) {
                Log.e("CLASE", "ERROR_CATCH", e);

            }
        }

        @Override
        public void onDestroy() {
            // shutdown lets the queued tasks, the surface teardown among them, run to the end and
            // takes no new ones.
            executor.shutdown();
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            super.onSurfaceChanged(holder, format, width, height);
            try {
                // Size and format are remembered so a later visibility change can replay this
                // call.
                surfaceFormat = format;

                this.holder = holder;

                this.surfaceWidth = width;
                this.surfaceHeight = height;

                // Notify surface changed
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (renderer != null) {
                            // width and height are final so the task can capture them; gl is
                            // whatever the creation task left.
                            renderer.onSurfaceChanged(gl, width, height);
                        }
                    }
                };
                executor.execute(task);
            } catch (Exception e) {
                Log.e("CLASE", "ERROR_CATCH", e);

            }
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            egl = (EGL10) EGLContext.getEGL();

                            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

                            int[] version = new int[2];
                            egl.eglInitialize(eglDisplay, version);
                            // Asks for 5/6/5 colour bits and a 16-bit depth buffer, and keeps only
                            // the first matching config. Exceptions in this task are logged.
                            int[] configSpec = {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6,
                                    EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};

                            EGLConfig[] configs = new EGLConfig[1];
                            int[] numConfig = new int[1];
                            egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, numConfig);
                            EGLConfig eglConfig = configs[0];

                            // EGL_NO_CONTEXT means this context shares no objects with another
                            // context.
                            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);

                            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, holder, null);

                            // Binding the context on the executor thread is what lets the later
                            // draw and resize tasks issue GL calls on that same thread.
                            egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

                            if (eglContext != null) {
                                gl = (GL10) eglContext.getGL();
                            }

                            // Each surface creation builds a fresh renderer that replaces any
                            // earlier one, and the renderer gets onSurfaceCreated before any size
                            // or frame.
                            renderer = new SceneRenderer(Wallpaper.this);
                            renderer.onSurfaceCreated(gl, eglConfig);
                        } catch (Exception e) {
                            Log.e("CLASE", "ERROR_CATCH", e);
                        }
                    }
                };
                executor.execute(task);
            } catch (Exception e) {
                Log.e("CLASE", "ERROR_CATCH", e);

            }

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            try {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The context is released from the thread before the surface and context
                        // are destroyed, and eglTerminate then closes the display; the next
                        // creation task initializes it again.
                        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
                                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

                        egl.eglDestroySurface(eglDisplay, eglSurface);

                        egl.eglDestroyContext(eglDisplay, eglContext);

                        egl.eglTerminate(eglDisplay);
                    }
                };
                executor.execute(task);
            } catch (Exception e) {
                Log.e("CLASE", "ERROR_CATCH", e);

            }


            // The teardown task only runs later on the executor, so this base call may happen
            // before EGL is released.
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            final int action = event.getAction();
            float x = event.getX();
            float y = event.getY();

            // Drag input needs dragging enabled and a renderer already built by the surface task.
            if(!dragDisabled) {

                if(renderer != null) {

                    switch (action) {
                        case MotionEvent.ACTION_MOVE:

                            // Offsets are measured from the touch-down point, as in
                            // TouchGLSurfaceView.
                            float difX = x - touchState.getFloat("anteriorX");
                            float difY = y - touchState.getFloat("anteriorY");

                            SceneRenderer.deltaX = difX;
                            SceneRenderer.deltaY = difY;

                            SceneRenderer.dragIdle = false;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            touchState.putFloat("anteriorX", x);
                            touchState.putFloat("anteriorY", y);

                            SceneRenderer.dragIdle = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            SceneRenderer.dragIdle = true;
                            break;
                    }

                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                SceneRenderer.previewMode = isPreview();
                try {
                    // Starts the self-requeueing draw loop on the executor.
                    executor.execute(drawTask);

                    try {
                        // Calling the engine's own override queues a size task after the draw task
                        // just submitted, so the first frame is drawn before the renderer gets the
                        // size again; the call also runs the base onSurfaceChanged once more.
                        if ((surfaceWidth > 0) && (surfaceHeight > 0)) {
                            // Notify surface changed
                            onSurfaceChanged(holder, surfaceFormat, surfaceWidth, surfaceHeight);
                        }
                    } catch (Exception e) {
                        Log.e("CLASE", "ERROR_CATCH", e);

                    }
                } catch (Exception e) {
                    Log.e("CLASE", "ERROR_CATCH", e);

                }
            }
        }

    }
}
