/*
 * Stand-in for the crop view library, which no registry here serves: an ImageView that turns the
 * image it shows and cuts out a centred frame of it. In CUSTOM mode the frame keeps the ratio given
 * to setCustomRatio, in SQUARE mode it is square; the cut is scaled down to fit within the bound
 * given to setOutputMaxSize.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Only two of the library's crop modes exist here; the library also has others, such as FREE
     * and CIRCLE.
     */
    public enum CropMode { SQUARE, CUSTOM }

    /**
     * Only quarter turns are offered here; the library also has 180 and 270 degree turns in both
     * directions.
     */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private CropMode cropMode = CropMode.SQUARE;
    private int ratioWidth = 1;
    private int ratioHeight = 1;
    private int outputMaxWidth;
    private int outputMaxHeight;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the frame's width to height ratio used in CUSTOM mode. */
    public void setCustomRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
    }

    /** Sets the largest size of the cropped bitmap. */
    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /** The frame is always the largest that fits the image, so it never falls below a minimum. */
    public void setMinFrameSizeInDp(int dp) {
    }

    public void rotateImage(RotateDegrees degrees) {
        Bitmap source = currentBitmap();
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.value);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** The largest centred frame of the mode's ratio, cut out and fitted within the output bound. */
    public Bitmap getCroppedBitmap() {
        Bitmap source = currentBitmap();
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (cropMode == CropMode.SQUARE) {
            width = Math.min(width, height);
            height = width;
        } else if (ratioWidth > 0 && ratioHeight > 0) {
            if ((long) width * ratioHeight > (long) height * ratioWidth) {
                width = Math.max(1, (int) ((long) height * ratioWidth / ratioHeight));
            } else {
                height = Math.max(1, (int) ((long) width * ratioHeight / ratioWidth));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (outputMaxWidth > 0 && outputMaxHeight > 0 && (width > outputMaxWidth || height > outputMaxHeight)) {
            float scale = Math.min((float) outputMaxWidth / width, (float) outputMaxHeight / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
        }
        return cropped;
    }

    /** The shown image as a bitmap, whether it was set as a bitmap or as another drawable. */
    private Bitmap currentBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
