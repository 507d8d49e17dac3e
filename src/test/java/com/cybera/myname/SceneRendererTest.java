/*
 * Runs the cube renderer against the recording GL and the GLUtils shadow, so each texture it
 * builds is kept as a bitmap and each GL call can be counted. Setup creates the surface at 320 by
 * 480; each test then writes settings, draws or builds, and reads pixels from the uploads. Pixel
 * positions assume a texture 512 pixels wide, with cells 472 divided by the longest line's length,
 * centred on each line.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Jobs 5 and 6: the name on the cube and the background behind it, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneRendererTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final RecordingGL recording = new RecordingGL();
    private SceneRenderer renderer;

    @Before
    public void setUp() {
        // The upload list is static, so it is emptied before each renderer is made.
        ShadowGLUtils.uploads.clear();
        SceneRenderer.dragIdle = true;
        renderer = new SceneRenderer(context);
        renderer.onSurfaceCreated(recording.gl, null);
        renderer.onSurfaceChanged(recording.gl, 320, 480);
    }

    @Test
    public void nameFromTheSettingsIsDrawnOnEachFaceOfTheCube() {
        // Nine letters and one space: two lines, with 472 / 5 = 94 px cells.
        prefs.edit().putString("userText", "Anna Lopez").putString("changeFont", "4").commit();
        renderer.onDrawFrame(recording.gl);

        Bitmap name = ShadowGLUtils.uploads.get(0);
        // The five-letter second line sets the cell at 94. The four-letter first line starts at
        // (512 - 376) / 2 = 68, putting its first two centres at 115 and 209 on row 170. The
        // second line starts at 21, giving 68 and 444 on row 341.
        int top = 170 - 47 + 47;
        int bottom = 341 - 47 + 47;
        int left = (512 - 4 * 94) / 2;
        assertEquals(TestImages.colour(context, "tipo4a"), name.getPixel(left + 47, top));
        assertEquals(TestImages.colour(context, "tipo4n"), name.getPixel(left + 94 + 47, top));
        assertEquals(TestImages.colour(context, "tipo4l"), name.getPixel(21 + 47, bottom));
        assertEquals(TestImages.colour(context, "tipo4z"), name.getPixel(21 + 4 * 94 + 47, bottom));

        // The name texture (1) is bound for the cube, after the background (2): one quad, six faces.
        assertEquals(7, recording.named("glDrawArrays").size());
        List<Object[]> binds = recording.named("glBindTexture");
        // named drops the method name, so [1] is the texture argument of glBindTexture.
        assertEquals(2, binds.get(binds.size() - 2)[1]);
        assertEquals(1, binds.get(binds.size() - 1)[1]);
    }

    @Test
    public void textLayoutRules() {
        // Three lines when there are two spaces or more: broken at the spaces count/3 and 2*count/3.
        Bitmap threeLines = build("ab cd ef gh");
        // The longest line has five cells of 94 starting at 21, so "a" is sampled at 68 and the
        // space at 256 on row 128. The two-cell lines start at 162, putting "e" at 209 on row 256
        // and "h" at 303 on row 384.
        int cell = 472 / 5;
        assertEquals(TestImages.colour(context, "tipo1a"), threeLines.getPixel((512 - 5 * cell) / 2 + cell / 2, 128));
        assertEquals(TestImages.colour(context, "espacio"), threeLines.getPixel((512 - 5 * cell) / 2 + 2 * cell + cell / 2, 128));
        assertEquals(TestImages.colour(context, "tipo1e"), threeLines.getPixel((512 - 2 * cell) / 2 + cell / 2, 256));
        assertEquals(TestImages.colour(context, "tipo1h"), threeLines.getPixel((512 - 2 * cell) / 2 + cell + cell / 2, 384));

        // Spaces around and between are collapsed, accents dropped: "josé" is four cells of 118 px.
        Bitmap accents = build("  José  ");
        // 472 / 4 = 118 with a left margin of 20, so "e", the fourth cell, is centred at 433.
        assertEquals(TestImages.colour(context, "tipo1e"), accents.getPixel(20 + 3 * 118 + 59, 256));

        // A character with no glyph leaves no gap: "b" takes the second of three cells.
        Bitmap unknown = build("a1b");
        // Three cells of 472 / 3 = 157 from 20: the second is centred at 255, and the third, at
        // 412, stays white.
        assertEquals(TestImages.colour(context, "tipo1b"), unknown.getPixel(20 + 157 + 78, 256));
        assertEquals(0xFFFFFFFF, unknown.getPixel(20 + 2 * 157 + 78, 256));

        // Empty text draws no glyph at all.
        Bitmap empty = build("   ");
        assertEquals(0xFFFFFFFF, empty.getPixel(256, 256));
    }

    @Test
    public void backgroundFollowsTheSettingsAndThePhoto() throws Exception {
        TestImages.photo(context, "beach.jpg", 40, 30, 0xFF336699);
        prefs.edit().putString("changeBackground", "1").putString("mainPhotoForBackground", "beach").commit();
        renderer.onDrawFrame(recording.gl);
        // Upload 0 is the name texture and upload 1 the background, which the photo's single
        // colour fills.
        assertEquals(0xFF336699, ShadowGLUtils.uploads.get(1).getPixel(256, 256));

        // Nothing changed: nothing is built again.
        renderer.onDrawFrame(recording.gl);
        assertEquals(2, ShadowGLUtils.uploads.size());

        // Changing the type rebuilds only the background, so exactly one upload is added.
        prefs.edit().putString("changeBackground", "2").putString("defaultBackground", "5").commit();
        renderer.onDrawFrame(recording.gl);
        assertEquals(3, ShadowGLUtils.uploads.size());
        assertEquals(TestImages.colour(context, "background_orange"), ShadowGLUtils.uploads.get(2).getPixel(256, 256));
    }

    @Test
    public void backgroundWithoutPhotoFallsBackAsThePhotoMenuPreviewDoes() {
        // Type 1 naming a photo with no file falls back to the colour chosen by defaultBackground;
        // type 3 then gives the default photo colour.
        prefs.edit().putString("changeBackground", "1").putString("mainPhotoForBackground", "gone").putString("defaultBackground", "3").commit();
        renderer.onDrawFrame(recording.gl);
        assertEquals(TestImages.colour(context, "background_blue"), ShadowGLUtils.uploads.get(1).getPixel(256, 256));

        prefs.edit().putString("changeBackground", "3").commit();
        renderer.onDrawFrame(recording.gl);
        assertEquals(TestImages.colour(context, "fondo_foto_por_defecto"), ShadowGLUtils.uploads.get(2).getPixel(256, 256));
    }

    /**
     * Builds the name texture directly through TextCube with font 1, without drawing a frame, and
     * returns the bitmap uploaded last.
     */
    private Bitmap build(String text) {
        prefs.edit().putString("userText", text).putString("changeFont", "1").commit();
        GL10 gl = recording.gl;
        TextCube.buildTextTexture(gl, context, text);
        return ShadowGLUtils.uploads.get(ShadowGLUtils.uploads.size() - 1);
    }
}
