/*
 * Drives the Wallpaper service's engine by hand through the calls the wallpaper host would make:
 * create, attach as a preview, create the surface, size it to 320x480, change visibility, touch,
 * destroy. A proxy EGL10 logs every EGL call by name, and RecordingGL logs GL calls. The test sees
 * the engine's drawing only through these logs, so its checks poll with TestImages.waitFor.
 * SceneRenderer and Wallpaper hold static flags shared with the app code, so attachEngine sets
 * them before each test and destroy resets dragDisabled afterwards.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Job 4: the live wallpaper. Android's part is played here: it finds the service in the manifest,
 * attaches the engine as a preview and reports its surface and visibility; EGL and GL record calls.
 * The EGL context object cannot reach the app across Robolectric's class loaders, so EGL hands out
 * none and the engine gets the recording GL directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class WallpaperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingGL recording = new RecordingGL();
    /**
     * Synchronized because the EGL calls can arrive from a thread other than the test thread,
     * which reads the list.
     */
    private final List<String> eglCalls = Collections.synchronizedList(new ArrayList<>());
    private WallpaperService.Engine engine;
    private SurfaceHolder holder;

    @Before
    public void attachEngine() throws Exception {
        // These statics persist between tests in the same JVM, so each test starts from
        // previewMode false, dragIdle true and deltaX 0. The first test then expects previewMode
        // to have become true.
        SceneRenderer.previewMode = false;
        SceneRenderer.dragIdle = true;
        SceneRenderer.deltaX = 0;
        // The calls that must yield objects return empty anonymous ones. eglChooseConfig puts a
        // config into the first slot of its output array (args[2]). Any other call returning
        // boolean reports true, and the rest return null; for example, eglCreateContext gives
        // null, which is why GL is handed to the engine directly.
        EGLContext.egl = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
            eglCalls.add(method.getName());
            switch (method.getName()) {
                case "eglGetDisplay": return new EGLDisplay() { };
                case "eglChooseConfig": ((EGLConfig[]) args[2])[0] = new EGLConfig() { }; return true;
                case "eglCreateWindowSurface": return new EGLSurface() { };
                case "eglGetError": return EGL10.EGL_SUCCESS;
                default: return method.getReturnType() == boolean.class ? true : null;
            }
        });

        // create() runs the service's onCreate; onCreateEngine then returns an engine that is not
        // yet attached to any host.
        engine = Robolectric.buildService(Wallpaper.class).create().get().onCreateEngine();
        holder = engine.getSurfaceHolder();
        // The host attaches the engine as a preview before it calls onCreate.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        // allocateInstance builds the wrapper without running its constructor, so no field is set
        // except mIsPreview. The engine's isPreview() reads that flag through mIWallpaperEngine.
        Object wrapper = unsafe.allocateInstance(wrapperClass);
        Field preview = wrapperClass.getDeclaredField("mIsPreview");
        preview.setAccessible(true);
        preview.setBoolean(wrapper, true);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(holder);
        // The device's EGL context would hand out its GL; here the test hands in one that records.
        ReflectionHelpers.setField(engine, "gl", recording.gl);

        engine.onSurfaceCreated(holder);
        // The height 480 is what the first glViewport call must carry as its fourth argument.
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 320, 480);
    }

    @After
    public void destroy() {
        // dragDisabled goes back to true because the drag test sets it to false, and that test's
        // first half expects the value it starts with.
        engine.onDestroy();
        Wallpaper.dragDisabled = true;
    }

    @Test
    public void androidBindsTheWallpaperAndItsEngineDrawsTheSceneWhileVisible() throws Exception {
        // Reads the manifest as Robolectric parsed it. The first service for the wallpaper
        // interface must be Wallpaper, guarded by BIND_WALLPAPER, and its wallpaper metadata,
        // parsed by WallpaperInfo, must name Preferences as the settings screen.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(Wallpaper.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, services.get(0).serviceInfo.permission);
        assertEquals(Preferences.class.getName(), new WallpaperInfo(context, services.get(0)).getSettingsActivity());

        assertTrue(SceneRenderer.previewMode);
        // One glViewport call shows the surface size has been handled once; the first six EGL
        // calls must be the setup sequence, in this order.
        TestImages.waitFor(() -> recording.named("glViewport").size() == 1);
        assertEquals(List.of("eglGetDisplay", "eglInitialize", "eglChooseConfig", "eglCreateContext", "eglCreateWindowSurface", "eglMakeCurrent"), eglCalls.subList(0, 6));
        assertEquals(480, recording.named("glViewport").get(0)[3]);
        assertEquals(1, recording.named("glGenTextures").size());

        // Visible: frames follow one another, each swapped to the screen.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        // The engine's isVisible() reads mReportedVisible, which the host would set; setting it by
        // hand makes isVisible() true when onVisibilityChanged runs.
        engine.onVisibilityChanged(true);
        TestImages.waitFor(() -> eglCalls.stream().filter("eglSwapBuffers"::equals).count() >= 3);
        assertTrue(recording.named("glDrawArrays").size() >= 21);
        // A second glViewport call shows the viewport was set again after the engine became
        // visible.
        assertEquals(2, recording.named("glViewport").size());

        // Hidden: the frames stop.
        ReflectionHelpers.setField(engine, "mReportedVisible", false);
        // Only mReportedVisible is cleared and onVisibilityChanged(false) is never called, so the
        // engine must stop by reading isVisible() itself. The first 300 ms let any frame in
        // progress end, and the draw count must then hold still for 200 ms.
        Thread.sleep(300);
        int frames = recording.named("glDrawArrays").size();
        Thread.sleep(200);
        assertEquals(frames, recording.named("glDrawArrays").size());

        engine.onSurfaceDestroyed(holder);
        TestImages.waitFor(() -> eglCalls.contains("eglTerminate"));
    }

    @Test
    public void wallpaperDragSharesTheGateOfTheInAppView() throws Exception {
        TestImages.waitFor(() -> recording.named("glGenTextures").size() == 1);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10, 0));
        // With dragDisabled at its starting value, a drag leaves dragIdle unchanged.
        assertTrue(SceneRenderer.dragIdle);

        Wallpaper.dragDisabled = false;
        engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 50, 10, 0));
        assertFalse(SceneRenderer.dragIdle);
        // deltaX is the move's x minus the down's x: 50 - 10 = 40.
        assertEquals(40f, SceneRenderer.deltaX, 0f);
        engine.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 50, 10, 0));
        assertTrue(SceneRenderer.dragIdle);
    }
}
