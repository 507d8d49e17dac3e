package com.cybera.myname;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.text.Normalizer;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Cube mesh in GL_FIXED 16.16 coordinates, where scale 65536 is 1.0. The static helpers render the
 * user's text into a 512x512 texture.
 */
class TextCube {
    private final IntBuffer vertexBuffer;
    private final IntBuffer texCoordBuffer;

    public static Integer scale = 65536;
    public static boolean spaceSkipped = false;
    public static String fontPrefix = "1";

    /**
     * size is the cube edge. For example, size 2 gives textureSize 131072 (2.0) and vertices at
     * ±65536 (±1.0). Texture coordinates scale too and reach exactly 1.0 only when size is 1.
     */
    public TextCube(int size) {
        int textureSize = scale * size;
        int scaleF = textureSize / 2;

        // Four vertices per face, ordered for GL_TRIANGLE_STRIP. draw() depends on the face
        // offsets 0, 4, 8, 12, 16 and 20.
        int vertices[] =  {
                -scaleF, -scaleF, scaleF,			// Front face 0,1,2,3
                scaleF, -scaleF, scaleF,
                -scaleF, scaleF, scaleF,
                scaleF, scaleF, scaleF,

                -scaleF, -scaleF, -scaleF,		// Back face 4,5,6,7
                -scaleF, scaleF, -scaleF,
                scaleF, -scaleF, -scaleF,
                scaleF, scaleF, -scaleF,

                -scaleF, -scaleF, -scaleF,		// Left face 8,9,10,11
                -scaleF, scaleF, -scaleF,
                -scaleF, -scaleF, scaleF,
                -scaleF, scaleF, scaleF,

                scaleF, -scaleF, -scaleF,		// Right face 12,13,14,15
                scaleF, scaleF, -scaleF,
                scaleF, -scaleF, scaleF,
                scaleF, scaleF, scaleF,

                -scaleF, scaleF, scaleF,			// Top face 16,17,18,19
                scaleF, scaleF, scaleF,
                -scaleF, scaleF, -scaleF,
                scaleF, scaleF, -scaleF,

                -scaleF, -scaleF, scaleF,		// Bottom face 20,21,22,23
                -scaleF, -scaleF, -scaleF,
                scaleF, -scaleF, scaleF,
                scaleF, -scaleF, -scaleF
        };

        int texCoords[] = {
                0, textureSize, textureSize, textureSize, 0, 0, textureSize, 0,

                textureSize, textureSize, textureSize, 0, 0, textureSize, 0, 0,

                textureSize, textureSize, textureSize, 0, 0, textureSize, 0, 0,

                textureSize, textureSize, textureSize, 0, 0, textureSize, 0, 0,

                textureSize, 0, 0, 0, textureSize, textureSize, 0, textureSize,

                0, 0, 0, textureSize, textureSize, 0, textureSize, textureSize
        };

        // GL reads from direct buffers in native byte order, 4 bytes per int. position(0) makes
        // the pointer start at the first value.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asIntBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBuffer2.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer2.asIntBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    /**
     * Calculate the size of each character cell: 472 pixels divided by the number of characters in the line.
     * @param length number of characters in the line
     * @return Cell size
     */
    private static int cellSize(int length) {
        // Guards against division by zero on an empty line.
        if (length <= 0) {
            return 1; // Default cell size
        }

        // For example, 8 characters give 472 / 8 = 59 px cells.
        return 472 / length; // Divide the usable width of the texture by the length of the text line
    }

    private static int getCharDrawableId(String character, Context context) {
        // The flag is static and persists across calls and lines. After one space is drawn, a
        // following space is looked up by name instead, and any other character clears the flag.
        if (character.equals(" ") && !TextCube.spaceSkipped) { // A single space is drawn with the space image
            TextCube.spaceSkipped = true;
            return R.drawable.espacio;
        }

        TextCube.spaceSkipped = false;

        String charImage = TextCube.fontPrefix + character;

        try {
            // The name is fontPrefix plus the character, so "tipo3" and "a" look up "tipo3a".
            // getIdentifier returns 0 when no such drawable exists.
            return context.getResources().getIdentifier(charImage, "drawable", context.getPackageName());
        } catch (Exception e) {
            Log.e("CLASE", "ERROR_CATCH", e);
        }

        return 0;
    }

    /**
     * Rejoins the whitespace-separated tokens with single spaces, so "  ab   c " becomes "ab c".
     * Empty or all-blank text gives "".
     */
    private static String collapseSpaces(String text) {
        // Whitespace separates the words
        StringTokenizer st = new StringTokenizer(text);

        StringBuilder nuevoString = new StringBuilder();

        while (st.hasMoreTokens()) {
            nuevoString.append(" ");
            nuevoString.append(st.nextToken());
        }

        return nuevoString.toString().trim();

    }

    private static void drawTextLine(int length, String blank, String line, int spaceId, Bitmap space, Context context, int cellSize, int offsetX, int offsetY, Canvas canvas) {

        String textoMinusculas = line.toLowerCase();
        // NFD splits accented letters and non-ASCII is dropped, so "É" becomes "e". Characters
        // with no ASCII form vanish, which can make the text shorter than length.
        String textNon= Normalizer.normalize(textoMinusculas, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        String textNonAscii= textNon.replaceAll("\\p{M}","");

        for (int j = 0; j < length; j++) {
            String currentChar;
            int drawableId = 0;

            // Positions past the end of the normalized text draw nothing.
            if (textNonAscii.length() > j) {
                currentChar = textNonAscii.substring(j, j + 1);
                drawableId = getCharDrawableId(currentChar, context);
            }

            if (drawableId != 0) {
                // Loads the character image
                Bitmap letra = BitmapFactory.decodeResource(context.getResources(), drawableId);

                Bitmap scaled = Bitmap.createScaledBitmap(letra, cellSize, cellSize, true);

                canvas.drawBitmap(scaled, offsetX, offsetY, null);

                // x advances only for drawn glyphs, so characters with no image leave no gap.
                offsetX += cellSize; // Move to the next position
            }
        }
    }

    /**
     * The userText argument is replaced by the stored user text and is kept only if reading that
     * text fails. Call this on the GL thread with the target texture bound, since texImage2D
     * uploads to the current binding.
     */
    static void buildTextTexture(GL10 gl, Context context, String userText) {
        try {
            userText = Preferences.getUserText(context);
        } catch (Exception e) {
            Log.e("CLASE", "ERROR_CATCH", e);
        }



        String texto;
        String palabra = "";

        // Holds at most 40 break positions. A 41st store throws, is caught, and that space is then
        // ignored for line breaking.
        int indices[] = new int[40];

        // Delete double spaces
        userText = TextCube.collapseSpaces(userText);

        // Write the name in the image.
        Resources res = context.getResources();

        // Get the length of the final string
        int length = userText.length();

        String charImage = "tipo" + Preferences.getChangeFont(context);

        // Sets the prefix getCharDrawableId uses for this build.
        TextCube.fontPrefix = charImage;

        // Create a bitmap 512 x 512
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.empty512bin);

        // We create a Copy of Bitmap and it is assigned to Config.ARGB_8888 + mutable: true
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Bitmap assigned to the Canvas.
        Canvas canvas = new Canvas(mutableBitmap);
        int offsetX;
        int offsetY;

        boolean ultimoEspacio = false;
        int spaceCount = 0;

        // Remember the positions of the spaces between words
        for (int i = 0; i < length; i++) {
            texto = userText.substring(i, i + 1);

            palabra = texto;

            if (" ".equals(texto)) {
                if ((i != 0) && (i + 1 != length) && (!ultimoEspacio)) {
                    try {
                        indices[spaceCount] = i;
                        spaceCount++;
                        ultimoEspacio = true;
                    } catch (Exception e2) {
                        Log.e("CLASE", "ERROR_CATCH", e2);
                    }
                }
            } else {
                ultimoEspacio = false;
            }
        }

        // Load the image for the blank space
        Bitmap space = BitmapFactory.decodeResource(res, R.drawable.espacio);

        // Define the offsets
        int offsetY1 = 150;
        int offsetY2 = 256;

        // Text of 8 characters or fewer stays on one line. One space gives two lines. Two or more
        // spaces give three lines, broken at the spaces at indices count/3 and 2*count/3; with 3
        // spaces, pos1 = 1 and pos2 = 2.
        if ((spaceCount > 0) && (length > 8)) {
            // View the words in several lines
            if (spaceCount == 1) {
                // Only one space exists. We divide in 2 halves
                int middleIndex = indices[spaceCount / 2]; // Get the index in the middle

                // Get the first line (before the separator)
                String line1 = userText.substring(0, middleIndex);

                // Get the second line (after the separator)
                String line2 = userText.substring(middleIndex + 1, length);

                int lineLength1 = line1.length();
                int lineLength2 = line2.length();
                int maxLength;
                int mySize;

                // Find out which string has the longest length
                if (lineLength1 >= lineLength2) {
                    maxLength = lineLength1;
                    mySize = cellSize(maxLength);
                } else {
                    maxLength = lineLength2;
                    mySize = cellSize(maxLength);
                }

                // All lines share the cell size of the longest line and are centred in 512 px. For
                // example, longest 9 gives 52 px cells, and a 6-character line starts at (512 -
                // 312) / 2 = 100.
                int myYdelta = mySize / 2;

                // Draw the first line (top)
                offsetX = (512 - (lineLength1 * mySize)) / 2;
                offsetY = offsetY1 + 20 - myYdelta;
                TextCube.drawTextLine(lineLength1, palabra, line1, R.drawable.espacio, space, context, mySize, offsetX, offsetY, canvas);

                // Draw the second line (bottom)
                offsetX = (512 - (lineLength2 * mySize)) / 2;
                offsetY = offsetY1 + 191 - myYdelta;
                TextCube.drawTextLine(lineLength2, palabra, line2, R.drawable.espacio, space, context, mySize, offsetX, offsetY, canvas);

            } else {
                int pos1 = spaceCount / 3;
                int pos2 = (spaceCount * 2) / 3;

                // Get spaces
                int index1 = indices[pos1];
                int index2 = indices[pos2];

                String line1 = userText.substring(0, index1);
                String line2 = userText.substring(index1 + 1, index2);
                String line3 = userText.substring(index2 + 1, length);

                int lineLength1 = line1.length();
                int lineLength2 = line2.length();
                int lineLength3 = line3.length();
                int maxLength;
                int mySize;

                if ((lineLength1 >= lineLength2) && (lineLength1 >= lineLength3)) {
                    maxLength = lineLength1;
                    mySize = cellSize(maxLength);
                } else if (lineLength2 >= lineLength3) {
                    maxLength = lineLength2;
                    mySize = cellSize(maxLength);
                } else {
                    maxLength = lineLength3;
                    mySize = cellSize(maxLength);
                }

                int myYdelta = mySize / 2;

                offsetX = (512 - (lineLength1 * mySize)) / 2;
                offsetY = offsetY1 - 22 - myYdelta;
                TextCube.drawTextLine(lineLength1, palabra, line1, R.drawable.espacio, space, context, mySize, offsetX, offsetY, canvas);

                offsetX = (512 - (lineLength2 * mySize)) / 2;
                offsetY = offsetY1 + 106 - myYdelta;
                TextCube.drawTextLine(lineLength2, palabra, line2, R.drawable.espacio, space, context, mySize, offsetX, offsetY, canvas);

                offsetX = (512 - (lineLength3 * mySize)) / 2;
                offsetY = offsetY1 + 234 - myYdelta;
                TextCube.drawTextLine(lineLength3, palabra, line3, R.drawable.espacio, space, context, mySize, offsetX, offsetY, canvas);
            }

        } else {
            // We draw the text on a single line
            // We are making the character square, so we calculate the largest possible size
            int mySize = cellSize(userText.length());

            // Draw the line
            offsetX = 20;
            // The single line starts at x = 20 and is centred on y = 256. "anna" gives 118 px
            // cells at y = 197, ending at x = 492.
            offsetY = offsetY2 - (mySize / 2);
            TextCube.drawTextLine(length, palabra, userText, R.drawable.espacio, space, context, mySize, offsetX, offsetY, canvas);
        }

        // Uploads level 0 of the bound texture. GL keeps its own copy, so the bitmap can be
        // recycled right after.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mutableBitmap, 0);

        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

        mutableBitmap.recycle();
        space.recycle();
    }

    /**
     * Draws one strip per face with its own normal. Colour is reset to white so the texture is not
     * tinted.
     */
    public void draw(GL10 gl) {
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glNormal3f(0.0f, 0.0f, 1.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glNormal3f(0.0f, 0.0f, -1.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glNormal3f(-1.0f, 0.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);

        gl.glNormal3f(1.0f, 0.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);

        gl.glNormal3f(0.0f, -1.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
    }

}
