/*
 * Drives CropActivity under Robolectric with native graphics. Each test opens it with the extras
 * the photo menu sends: a file name, an origin, an optional content Uri and a screen size of 320
 * by 480. After open waits for the crop view to get a drawable, the tests click buttons or step
 * the lifecycle. They then check the files in the images folder and the stored settings. Loading
 * and saving finish after the triggering call returns, so results are awaited with
 * TestImages.waitFor.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

import common.AppConstants;
import com.google.android.gms.ads.AdView;

/** Jobs 10 and 12: the crop screen, opened by the photo menu as it opens it, and its banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * JUnit builds a new instance for each test, so these fields are fresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final File images = new File(app.getExternalFilesDir(null), "images");

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test, because the screens share static state in AppConstants that would
        // otherwise carry over from the test before.
        TestImages.freshProcess();
    }

    private ActivityController<CropActivity> open(String fileName, Uri uri) throws InterruptedException {
        // A null Uri stands for an already saved photo named by the file name (origin
        // currentImage); a Uri stands for a fresh camera shot. 320 by 480 is the screen shape that
        // a crop keeps.
        Intent intent = new Intent(app, CropActivity.class)
                .putExtra("nombreFichero", fileName)
                .putExtra("vieneDe", uri == null ? AppConstants.originCurrentImage : AppConstants.originCamera)
                .putExtra("Uri", uri)
                .putExtra("widthPixels", 320)
                .putExtra("heightPixels", 480);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        // setup returns before the image is shown, so the helper waits for the crop view's
        // drawable.
        TestImages.waitFor(() -> controller.get().cropImageView.getDrawable() != null);
        return controller;
    }

    private Uri uri(File file) {
        // The authority is AppConstants.applicationId plus ".provider".
        return FileProvider.getUriForFile(app, "com.cybera.myname.provider", file);
    }

    @Test
    public void cropOfTheShotSavesTheScreenShapedFrameAndCloses() throws Exception {
        File shot = TestImages.photo(app, "temp.jpg", 300, 300, 0xFFFF0000);
        CropActivity crop = open("temp.jpg", uri(shot)).get();
        // Opening a camera shot already selects the saved-photo background type.
        assertEquals("1", Preferences.getBackgroundType(app));

        crop.findViewById(R.id.buttonCrop).performClick();
        TestImages.waitFor(crop::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(new File(images, "mainPhotoForBackground.jpg").getPath());
        // The saved frame has the 320:480 screen shape to within 0.02, even though the source is
        // 300 by 300.
        assertEquals(320f / 480f, (float) saved.getWidth() / saved.getHeight(), 0.02f);
        assertEquals("mainPhotoForBackground", Preferences.getMainPhotoName(app));
        // The temporary shot is deleted once the crop is saved.
        assertFalse(shot.exists());
    }

    @Test
    public void saveAsksForANameAndNumbersTheCopyWhenTheNameIsTaken() throws Exception {
        TestImages.photo(app, "beach.jpg", 200, 300, 0xFF00FF00);
        CropActivity crop = open("beach.jpg", null).get();
        assertEquals("beach", Preferences.getMainPhotoName(app));

        crop.findViewById(R.id.buttonSaveCrop).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView name = (TextView) shadowOf(dialog).getView();
        // The name dialog is prefilled with the current name. Since beach.jpg already exists,
        // accepting that name saves the file as beach-1.
        assertEquals("beach", name.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestImages.waitFor(crop::isFinishing);
        assertTrue(new File(images, "beach-1.jpg").exists());
        assertEquals("beach-1", Preferences.getMainPhotoName(app));

        CropActivity again = open("beach.jpg", null).get();
        // The second save button opens the same name dialog, and a free name is saved without a
        // suffix.
        again.findViewById(R.id.buttonSaveCrop2).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) shadowOf(dialog).getView()).setText("sunset");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestImages.waitFor(again::isFinishing);
        assertTrue(new File(images, "sunset.jpg").exists());
    }

    @Test
    public void buttonsTurnTheImageShowHelpAndBackCropsUnderAFreeName() throws Exception {
        // Takes the default name, so the back press has to choose the next free one,
        // mainPhotoForBackground2.
        TestImages.photo(app, "mainPhotoForBackground.jpg", 10, 10, 0xFF0000FF);
        CropActivity crop = open("temp.jpg", uri(TestImages.photo(app, "temp.jpg", 40, 30, 0xFF0000FF))).get();
        Drawable shown = crop.cropImageView.getDrawable();
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        // A quarter turn swaps width and height. One turn left and then two turns right leave a
        // net quarter turn to the right, so the sides are swapped once more.
        assertEquals(shown.getIntrinsicWidth(), crop.cropImageView.getDrawable().getIntrinsicHeight());
        crop.findViewById(R.id.buttonRotateRight).performClick();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        assertEquals(shown.getIntrinsicHeight(), crop.cropImageView.getDrawable().getIntrinsicWidth());

        crop.findViewById(R.id.buttonHelp).performClick();
        assertEquals(app.getString(R.string.Help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        crop.onBackPressed();
        TestImages.waitFor(crop::isFinishing);
        assertEquals("mainPhotoForBackground2", Preferences.getMainPhotoName(app));
        assertTrue(new File(images, "mainPhotoForBackground2.jpg").exists());
    }

    @Test
    public void leavingWithoutCroppingSavesTheFrame() throws Exception {
        ActivityController<CropActivity> controller = open("temp.jpg", uri(TestImages.photo(app, "temp.jpg", 40, 30, 0xFF0000FF)));
        // Pausing without pressing crop still saves the frame under the default name.
        controller.pause();
        TestImages.waitFor(() -> new File(images, "mainPhotoForBackground.jpg").exists());
    }

    @Test
    public void loadingRecordsWhereTheImageCameFrom() throws Exception {
        // With no beach.jpg on disk, the type reads as "3".
        open("beach.jpg", null);
        assertEquals("3", Preferences.getBackgroundType(app));

        TestImages.photo(app, "beach.jpg", 20, 20, 0xFF00FF00);
        // Given without its extension, the name still finds beach.jpg. The type becomes "1" and
        // beach becomes the main photo.
        open("beach", null);
        assertEquals("1", Preferences.getBackgroundType(app));
        assertEquals("beach", Preferences.getMainPhotoName(app));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void loadedImagesAreTurnedByTheirExifAndCappedAt3000Pixels() throws Exception {
        File shot = new File(images, "temp.jpg");
        images.mkdirs();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        ExifInterface exif = new ExifInterface(shot.getPath());
        // A 40 by 20 image tagged as turned 90 degrees has to load as 20 by 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Robolectric's MediaStore hands out a bitmap of the size it is told; the EXIF is read from the file.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri(shot), 40, 20);
        CropActivity crop = open("temp.jpg", uri(shot)).get();
        Bitmap loaded = ReflectionHelpers.getField(crop, "croppedBitmap");
        assertEquals(20, loaded.getWidth());
        assertEquals(40, loaded.getHeight());

        // 4000 by 3200 comes back as 3000 by 2400, keeping its 5:4 shape, while 4000 by 2000 keeps
        // its height of 2000.
        Bitmap capped = crop.resizeBitmap(Bitmap.createBitmap(4000, 3200, Bitmap.Config.ARGB_8888));
        assertEquals(3000, capped.getWidth());
        assertEquals(2400, capped.getHeight());
        assertEquals(2000, crop.resizeBitmap(Bitmap.createBitmap(4000, 2000, Bitmap.Config.ARGB_8888)).getHeight());
    }

    @Test
    public void bannerIsLoadedUnlessTheNoAdsWindowIsOpen() throws Exception {
        CropActivity crop = open("beach.jpg", null).get();
        // The banner is added through the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AdView) crop.bannerContainer.getChildAt(0)).getAdSize() != null);

        Calendar today = new GregorianCalendar();
        // Storing today as the last day without ads opens that window, so the next screen adds no
        // banner.
        prefs.edit().putInt("yearNoAds", today.get(Calendar.YEAR)).putInt("dayOfYearNoAds", today.get(Calendar.DAY_OF_YEAR)).commit();
        assertEquals(0, open("beach.jpg", null).get().bannerContainer.getChildCount());
    }
}
