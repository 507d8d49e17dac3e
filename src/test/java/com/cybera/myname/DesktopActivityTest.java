/*
 * Opens whichever activity the package names as its launcher and takes the TouchGLSurfaceView out
 * of its content view. It then drives that view's SceneRenderer directly against RecordingGL,
 * while ShadowGLUtils captures each texture upload as a bitmap. Touches are sent as MotionEvents
 * with explicit times, so the test, not the clock, decides the timing of taps and drags. The drag
 * gate Wallpaper.dragDisabled and the renderer's static drag fields are shared by all tests. Setup
 * therefore resets the drag fields, and teardown closes the gate again.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import common.AppConstants;

/** Jobs 1 to 3: the launcher screen, the double tap that changes the font and the drag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopActivityTest {

    private Activity activity;
    private TouchGLSurfaceView view;
    private SceneRenderer renderer;
    private final RecordingGL recording = new RecordingGL();

    @Before
    public void openLauncher() throws Exception {
        // uploads, dragIdle and the deltas are static, so values left by an earlier test are
        // cleared here.
        ShadowGLUtils.uploads.clear();
        SceneRenderer.dragIdle = true;
        SceneRenderer.deltaX = 0;
        SceneRenderer.deltaY = 0;
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        view = (TouchGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        renderer = ReflectionHelpers.getField(view, "renderer");
        // Called by hand because no GL thread runs in the test. It allocates the textures and
        // clears their keys, so the first frame uploads both.
        renderer.onSurfaceCreated(recording.gl, null);
        renderer.onSurfaceChanged(recording.gl, 320, 480);
    }

    @After
    public void closeGate() {
        Wallpaper.dragDisabled = true;
    }

    @Test
    public void launcherShowsTheCubeAndItsMenuOpensThePhotoMenuAndTheSettings() {
        assertTrue(activity instanceof DesktopActivity);
        renderer.onDrawFrame(recording.gl);
        // Two uploads, the name texture and the background.
        assertEquals(2, ShadowGLUtils.uploads.size());

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        String[] photoChoices = {activity.getString(R.string.desktop_menu_gallery), activity.getString(R.string.desktop_menu_take_photo)};
        for (int i = 0; i < 2; i++) {
            assertEquals(photoChoices[i], menu.getItem(i).getTitle().toString());
            activity.onOptionsItemSelected(menu.getItem(i));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MenuTakeImagenForBackground.class.getName(), started.getComponent().getClassName());
            assertEquals(photoChoices[i], started.getStringExtra("SELECCION_IMAGEN_ESCOGIDA"));
        }
        // Lowered first, so the assert below proves that the settings entry raises it.
        AppConstants.preferencesFromDesktop = false;
        activity.onOptionsItemSelected(menu.getItem(2));
        assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppConstants.preferencesFromDesktop);
    }

    @Test
    public void doubleTapMovesToTheNextFontAndAfterTheLastBackToTheFirst() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userText", "aa").putString("changeFont", "7").commit();
        // The first upload is the name texture, built with font 7.
        renderer.onDrawFrame(recording.gl);
        assertEquals(TestImages.colour(activity, "tipo7a"), ShadowGLUtils.uploads.get(0).getPixel(60, 256));

        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 100, 100);
        // Two down-up pairs 150 ms apart make a double tap, which moves the font past 7, so it
        // reads back as "1".
        touch(t + 50, MotionEvent.ACTION_UP, 100, 100);
        touch(t + 150, MotionEvent.ACTION_DOWN, 100, 100);
        touch(t + 200, MotionEvent.ACTION_UP, 100, 100);
        assertEquals("1", Preferences.getChangeFont(activity));

        ShadowGLUtils.uploads.clear();
        renderer.onDrawFrame(recording.gl);
        // Only the name key changed, so only the name texture is uploaded again.
        assertEquals(1, ShadowGLUtils.uploads.size());
        assertEquals(TestImages.colour(activity, "tipo1a"), ShadowGLUtils.uploads.get(0).getPixel(60, 256));
    }

    @Test
    public void dragTurnsTheCubeOnlyWithTheGateOpen() {
        renderer.onDrawFrame(recording.gl);
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 100, 100);
        // With the gate closed, a move of 60 by 20 pixels leaves the renderer idle and the drag
        // unrecorded.
        touch(t + 500, MotionEvent.ACTION_MOVE, 160, 120);
        assertTrue(SceneRenderer.dragIdle);
        assertEquals(0f, SceneRenderer.deltaX, 0f);

        Wallpaper.dragDisabled = false;
        float[] start = angles();
        touch(t + 1000, MotionEvent.ACTION_DOWN, 100, 100);
        touch(t + 1500, MotionEvent.ACTION_MOVE, 160, 120);
        assertFalse(SceneRenderer.dragIdle);
        // Cleared so that angles() reads the rotations of this frame alone.
        recording.clear();
        renderer.onDrawFrame(recording.gl);
        float[] dragged = angles();
        // 20 pixels down and 60 across, at 0.5 degrees per pixel, add 10 degrees about x and 30
        // about y.
        assertEquals(start[0] + 10f, dragged[0], 0.01f);
        assertEquals(start[1] + 30f, dragged[1], 0.01f);

        touch(t + 2000, MotionEvent.ACTION_UP, 160, 120);
        assertTrue(SceneRenderer.dragIdle);
    }

    /** The cube's last drawn angles about x and y. */
    private float[] angles() {
        // onDrawFrame rotates about x and then about y last of all, so the final two recorded
        // glRotatef calls hold the cube's angles as their first argument.
        List<Object[]> rotations = recording.named("glRotatef");
        int n = rotations.size();
        return new float[]{(float) rotations.get(n - 2)[0], (float) rotations.get(n - 1)[0]};
    }

    private void touch(long time, int action, float x, float y) {
        // MotionEvent.obtain takes the event from a shared pool, which is why it is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
