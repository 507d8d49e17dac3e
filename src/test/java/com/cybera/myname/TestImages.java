/*
 * Gives the tests solid-colour images, both as drawable colours to compare against and as PNG
 * files in the app's external images folder. It also resets static state that survives between
 * tests in one JVM. Work that finishes on other threads is awaited by waitFor, which alternates
 * running the main looper with short sleeps; assertShows is built on it.
 */
package com.cybera.myname;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: drawable colours, photo files and waiting for the app's threads. */
class TestImages {

    /** The colour of a placeholder drawable, which is one solid colour. */
    static int colour(Context context, String drawable) {
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), id).getPixel(0, 0);
    }

    /** Writes a solid image of that size and colour into the app's images folder. */
    static File photo(Context context, String name, int width, int height, int colour) throws IOException {
        File file = new File(context.getExternalFilesDir(null), "images/" + name);
        // Creates the images folder on first use; when the folder already exists, mkdirs returns
        // false and the write still goes ahead.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so each pixel reads back with its exact colour; the quality value
            // 100 has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Puts back what a new process starts with: the photo screens' shared flags, and FileProvider's
     * cache of folders, which would point at an earlier test's folders.
     */
    static void freshProcess() throws IllegalAccessException {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // getFields returns only public fields, and set(null, ...) works only on static ones.
        // Booleans become false and every other mutable field gets the empty string, so any such
        // field that is not a boolean must be a String.
        for (java.lang.reflect.Field field : common.AppConstants.class.getFields()) {
            if (!java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                field.set(null, field.getType() == boolean.class ? (Object) false : "");
            }
        }
    }

    /** Waits until the view shows that colour in its middle, as Glide sets it from its own threads. */
    static void assertShows(int colour, android.widget.ImageView view) throws InterruptedException {
        waitFor(() -> {
            android.graphics.drawable.Drawable drawable = view.getDrawable();
            if (drawable == null) {
                return false;
            }
            // A colour drawable reports -1 as its intrinsic size, which is why the size has a 1x1
            // minimum; for a 64x48 image the centre pixel read is (32, 24).
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new android.graphics.Canvas(bitmap));
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == colour;
        });
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        // The condition is evaluated before the deadline test, so one last check still runs once
        // time is up, and met holds that last result for the assertion.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(met);
    }
}
