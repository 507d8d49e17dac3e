/*
 * Each frame draws a full-screen background quad and then a textured TextCube in front of it. The
 * quad is drawn with depth testing off, so the cube always lands on top. The static drag fields
 * are written from outside this class and read in onDrawFrame, which either spins the cube on its
 * own or poses it from the drag. Textures belong to one GL surface: onSurfaceCreated allocates two
 * names and clears the recorded sources, so the first frame uploads both. After that,
 * updateTextures builds a key from the current settings on every frame and uploads again only the
 * texture whose key changed.
 */
package com.cybera.myname;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the background, then the cube with the user's name turning in front of it. Used by the live
 * wallpaper and by the in-app view. The textures follow the settings: each frame compares what they
 * were built from with the current settings and builds them again when those changed elsewhere.
 */
public class SceneRenderer implements GLSurfaceView.Renderer {

    /** Set by the wallpaper engine when it runs as a preview. */
    public static boolean previewMode = false;

    /** The drag measured from the touch-down point, in pixels. */
    public static float deltaX = 0;
    /**
     * The vertical part of the drag; it turns the cube about the x axis, while deltaX turns it
     * about y.
     */
    public static float deltaY = 0;

    /** False while a drag is under way; the cube then follows the drag instead of turning. */
    public static boolean dragIdle = true;

    /**
     * Degrees added to the y angle on every idle frame. At 60 frames a second that is 30 degrees a
     * second.
     */
    private static final float TURN_PER_FRAME = 0.5f;
    /**
     * A 60-pixel horizontal drag turns the cube 60 × 0.5 = 30 degrees about y.
     */
    private static final float DEGREES_PER_PIXEL = 0.5f;

    private final Context context;
    private final File images;
    private final TextCube cube = new TextCube(1);
    /**
     * The corners of a quad as a triangle strip in normalized device coordinates; drawBackground
     * draws it with identity matrices, so it covers the viewport exactly.
     */
    private final FloatBuffer quadVertices = floatBuffer(-1, -1, 1, -1, -1, 1, 1, 1);
    /**
     * The bottom corners take v = 1 and the top corners v = 0, so the bitmap's first row is drawn
     * at the top of the screen.
     */
    private final FloatBuffer quadTexCoords = floatBuffer(0, 1, 1, 1, 0, 0, 1, 0);

    // textures[0] holds the name, textures[1] the background.
    private final int[] textures = new int[2];
    /**
     * The keys of the settings each texture was last built from. Null means the texture has not
     * been built on the current surface.
     */
    private String nameSource;
    private String backgroundSource;

    /**
     * The cube's current pose in degrees. The x tilt starts at 20 and changes only during a drag.
     */
    private float angleX = 20f;
    private float angleY = 0f;
    /**
     * The pose when the latest drag began. Every idle frame refreshes it, so a drag always starts
     * from the pose last shown.
     */
    private float dragStartX;
    private float dragStartY;

    public SceneRenderer(Context context) {
        this.context = context;
        // The same folder that ImageListAdapter reads thumbnails from and the saved photos are
        // written to.
        this.images = new File(context.getExternalFilesDir(null), "images");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        // Which name holds which texture is fixed by its index in textures.
        gl.glGenTextures(2, textures, 0);

        // A new surface has new textures: both are built on the next frame.
        nameSource = null;
        backgroundSource = null;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The cast avoids integer division, which would turn 320 / 480 into 0 instead of about
        // 0.667. The near plane at 1 and the far plane at 10 enclose the cube, which is placed at
        // z = -3.
        GLU.gluPerspective(gl, 45f, (float) width / height, 1f, 10f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Textures are refreshed before drawing, so a settings change shows in the same frame in
        // which it is noticed.
        updateTextures(gl);

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        drawBackground(gl);

        // While idle the cube turns by itself and the angle a drag starts from is kept; during a
        // drag the angle is that start plus the drag.
        if (dragIdle) {
            angleY += TURN_PER_FRAME;
            dragStartX = angleX;
            dragStartY = angleY;
        } else {
            // Example: a drag of 60 pixels right and 20 down, starting from the pose (20, 100),
            // gives angleX 20 + 10 = 30 and angleY 100 + 30 = 130.
            angleX = dragStartX + deltaY * DEGREES_PER_PIXEL;
            angleY = dragStartY + deltaX * DEGREES_PER_PIXEL;
        }

        gl.glLoadIdentity();
        // Moves the cube 3 units away, inside the depth range of 1 to 10 set in onSurfaceChanged.
        gl.glTranslatef(0f, 0f, -3f);
        gl.glRotatef(angleX, 1f, 0f, 0f);
        gl.glRotatef(angleY, 0f, 1f, 0f);
        // The background pass leaves textures[1] bound, so the name texture has to be bound again
        // before the cube draws.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        cube.draw(gl);
    }

    /** Builds a texture again when the settings it shows have changed since it was built. */
    private void updateTextures(GL10 gl) {
        String text = Preferences.getUserText(context);
        // Text and font are joined into one key, so a change to either rebuilds the name texture;
        // "aa|7" becoming "aa|1" is one example.
        String name = text + "|" + Preferences.getChangeFont(context);
        if (!name.equals(nameSource)) {
            nameSource = name;
            // Bound first, so that the name texture receives the upload rather than the
            // background.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            TextCube.buildTextTexture(gl, context, text);
        }

        String type = Preferences.getBackgroundType(context);
        File photo = new File(images, Preferences.getMainPhotoName(context) + ".jpg");
        // The key holds the photo's path and modification time, so a photo overwritten under the
        // same name still forces a reload. File.lastModified gives 0 for a missing file.
        String background = type + "|" + Preferences.getDefaultBackground(context) + "|" + photo + "|" + photo.lastModified();
        if (!background.equals(backgroundSource)) {
            backgroundSource = background;
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
            uploadBackground(gl, type, photo);
        }
    }

    /**
     * The saved photo when the type is "1" and the file exists. Otherwise, for types "1" and "2",
     * the default background chosen in the settings, and for any other type the default photo, as
     * the photo menu's preview chooses.
     */
    private void uploadBackground(GL10 gl, String type, File photo) {
        Bitmap bitmap = null;
        // A missing or undecodable file leaves bitmap null, and the code falls through to the
        // drawables below.
        if ("1".equals(type) && photo.exists()) {
            bitmap = BitmapFactory.decodeFile(photo.getPath());
        }
        if (bitmap == null) {
            int drawable = R.drawable.fondo_foto_por_defecto;
            if ("1".equals(type) || "2".equals(type)) {
                // A stored value outside "1" to "7" keeps fondo_foto_por_defecto.
                switch (Preferences.getDefaultBackground(context)) {
                    case "1": drawable = R.drawable.aqua_background; break;
                    case "2": drawable = R.drawable.background_blank; break;
                    case "3": drawable = R.drawable.background_blue; break;
                    case "4": drawable = R.drawable.background_dark; break;
                    case "5": drawable = R.drawable.background_orange; break;
                    case "6": drawable = R.drawable.background_purple; break;
                    case "7": drawable = R.drawable.background_red; break;
                    default: break;
                }
            }
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        }

        // OpenGL ES 1.0 wants a power-of-two texture.
        Bitmap square = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, square, 0);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Recycled after the upload, since GL keeps its own copy of the pixels.
        square.recycle();
    }

    /** The background fills the screen, behind the cube. */
    private void drawBackground(GL10 gl) {
        // Both matrices are reset so the quad's -1 to 1 corners fill the viewport. The projection
        // is pushed here and popped below, so the perspective set in onSurfaceChanged survives for
        // the cube.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
        // A white colour draws the texture unmodulated.
        gl.glColor4f(1f, 1f, 1f, 1f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quadTexCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    private static FloatBuffer floatBuffer(float... values) {
        // GL's client arrays need a direct buffer in native byte order, 4 bytes per float. The
        // position is rewound to 0 so that GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
