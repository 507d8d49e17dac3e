/*
 * Drives the photo menu activity through Robolectric and checks where each route leads. The
 * gallery picker and camera capture each end in the crop activity, and refused permissions or
 * missing photos raise explanatory dialogs. Saving or going back writes a numbered JPEG into the
 * images directory and records its name in the preferences, while the preview and ad banner follow
 * the stored settings. Each test seeds photos and shared preferences first and only then opens the
 * activity with open, so whatever the activity reads while it is created is already in place.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import common.AppConstants;
import com.google.android.gms.ads.AdView;

/** Jobs 9 and 12: the photo menu, opened from the desktop menu, and its banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTakeImagenForBackgroundTest {

    /**
     * The application context, its default preferences and the images directory are shared by
     * every test; the assertions look in that directory for captured and saved photos.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final File images = new File(app.getExternalFilesDir(null), "images");

    @Before
    public void freshProcess() throws Exception {
        // Called before every test so each one starts from the state the test helper sets up,
        // rather than from files and settings left by an earlier test.
        TestImages.freshProcess();
    }

    /**
     * Builds the menu intent and runs it through setup, which creates, starts and resumes the
     * activity. A choice of 0 leaves the extra out; any other choice puts the resolved text of
     * that string resource in the extra, not the resource id.
     */
    private ActivityController<MenuTakeImagenForBackground> open(int choice) {
        Intent intent = new Intent(app, MenuTakeImagenForBackground.class);
        if (choice != 0) {
            intent.putExtra("SELECCION_IMAGEN_ESCOGIDA", app.getString(choice));
        }
        return Robolectric.buildActivity(MenuTakeImagenForBackground.class, intent).setup();
    }

    @Test
    public void galleryChoicePicksAPhotoAndOpensItForCropping() {
        MenuTakeImagenForBackground menu = open(R.string.desktop_menu_gallery).get();
        // Opening with the gallery choice starts the image picker for a result at once, with no
        // button press.
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        // Backing out of the picker brings nothing to crop and no error.
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content URI reaches the crop activity unchanged, with temp.jpg as the file
        // name, and background type "1" is stored.
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(menu).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("temp.jpg", crop.getStringExtra("nombreFichero"));
        assertEquals(picked, crop.getParcelableExtra("Uri"));
        assertEquals("1", Preferences.getBackgroundType(app));
    }

    @Test
    public void cameraChoiceAsksPermissionThenShootsIntoImagesAndCropsTheShot() throws Exception {
        MenuTakeImagenForBackground menu = open(R.string.desktop_menu_take_photo).get();
        // At first the camera choice only asks for the permission; no capture intent is started
        // until the grant arrives.
        assertEquals(Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is recorded in the shadow application before the callback is delivered, so any
        // later permission check also sees it as granted; request code 11 is the one the camera is
        // paired with here.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        menu.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The one-element array lets the lambda keep the intent it found; the test polls until a
        // capture intent appears instead of reading one right after the grant.
        ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        TestImages.waitFor(() -> (camera[0] = shadowOf(menu).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera[0].intent.getAction()));
        // The shot must go to temp.jpg in the images directory, exposed through the FileProvider
        // authority, and the same URI is later passed on to the crop activity.
        Uri shot = FileProvider.getUriForFile(app, "com.cybera.myname.provider", new File(images, "temp.jpg"));
        assertEquals(shot, camera[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(menu).receiveResult(camera[0].intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(menu).getNextStartedActivity());

        // The file is written before the OK result so the crop step has a real image at the output
        // URI; no data intent is returned, as with a capture that was given EXTRA_OUTPUT.
        TestImages.photo(app, "temp.jpg", 30, 20, 0xFF00FF00);
        shadowOf(menu).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(menu).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(shot, crop.getParcelableExtra("Uri"));
    }

    @Test
    public void refusedPermissionsAreExplained() {
        // A denial under request code 11 explains the camera permission and a denial under 12
        // explains the storage one, each in its own message dialog.
        MenuTakeImagenForBackground menu = open(0).get();
        menu.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.take_photo_message), message());
        menu.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.take_photo_gallery_message), message());
    }

    @Test
    public void withoutAPhotoCropAndSaveSayWhyNot() {
        // No photo is stored yet, so cropping has nothing to open; then the preferences name a
        // photo that has no file, and saving reports that instead.
        MenuTakeImagenForBackground menu = open(0).get();
        menu.findViewById(R.id.cropPhoto).performClick();
        assertEquals(app.getString(R.string.photo_empty), message());

        prefs.edit().putString("mainPhotoForBackground", "gone").commit();
        menu.findViewById(R.id.savePhoto).performClick();
        assertEquals(app.getString(R.string.file_not_exists), message());
    }

    @Test
    public void savePhotoProposesAFreeNameAndWritesUnderTheTypedOne() throws Exception {
        // Both beach.jpg and mainPhotoForBackground.jpg exist, so the proposed name is
        // mainPhotoForBackground2, the first numbered name not taken, while the photo shown is
        // beach.
        TestImages.photo(app, "beach.jpg", 30, 20, 0xFF0000FF);
        TestImages.photo(app, "mainPhotoForBackground.jpg", 30, 20, 0xFF0000FF);
        prefs.edit().putString("changeBackground", "1").putString("mainPhotoForBackground", "beach").commit();
        MenuTakeImagenForBackground menu = open(0).get();

        menu.findViewById(R.id.savePhotoText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView name = (TextView) shadowOf(dialog).getView();
        assertEquals("mainPhotoForBackground2", name.getText().toString());

        // The typed name replaces the proposal; the checks wait until the activity is finishing,
        // and by then sunset.jpg holds data and is the main photo name.
        name.setText("sunset");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestImages.waitFor(menu::isFinishing);
        assertTrue(new File(images, "sunset.jpg").length() > 0);
        assertEquals("sunset", Preferences.getMainPhotoName(app));
    }

    @Test
    public void otherButtonsOpenHelpCropTheListAndTheSettings() throws Exception {
        TestImages.photo(app, "beach.jpg", 30, 20, 0xFF0000FF);
        prefs.edit().putString("changeBackground", "1").putString("mainPhotoForBackground", "beach").commit();
        MenuTakeImagenForBackground menu = open(0).get();

        // The help button opens an alert with the info title.
        menu.findViewById(R.id.infoHelp2).performClick();
        assertEquals(app.getString(R.string.title_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Unlike the gallery route, cropping a stored photo passes its file name and no URI.
        menu.findViewById(R.id.cropPhoto).performClick();
        Intent crop = shadowOf(menu).getNextStartedActivity();
        assertEquals("beach.jpg", crop.getStringExtra("nombreFichero"));
        assertNull(crop.getParcelableExtra("Uri"));

        // The image list is started for a result, while the settings screen is started without
        // one.
        menu.findViewById(R.id.favoriteButton).performClick();
        assertEquals(ListaImagenesActivityForBackground.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());

        menu.findViewById(R.id.preferences).performClick();
        assertEquals(Preferences.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backSavesTheShownPhotoUnderANewName() throws Exception {
        TestImages.photo(app, "beach.jpg", 30, 20, 0xFF0000FF);
        prefs.edit().putString("changeBackground", "1").putString("mainPhotoForBackground", "beach").commit();
        MenuTakeImagenForBackground menu = open(0).get();
        // Setup loads the stored photo into currentBitmap.
        assertNotNull(menu.currentBitmap);

        // Going back finishes the activity and saves the shown photo as mainPhotoForBackground2,
        // even though no mainPhotoForBackground.jpg exists here, then makes that the main photo.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertTrue(new File(images, "mainPhotoForBackground2.jpg").length() > 0);
        assertEquals("mainPhotoForBackground2", Preferences.getMainPhotoName(app));

        // Again, with the camera flag left by an earlier shot: the next number, and the shown photo stays.
        AppConstants.imageFromCamera = true;
        // A second menu opens over the same preferences, which now name mainPhotoForBackground2 as
        // the shown photo.
        open(0).get().onBackPressed();
        assertTrue(new File(images, "mainPhotoForBackground3.jpg").length() > 0);
        assertTrue(new File(images, "mainPhotoForBackground2.jpg").exists());
    }

    @Test
    public void previewFollowsTheBackgroundType() throws Exception {
        // Type 2 shows the plain colour chosen by defaultBackground, type 3 the default photo
        // colour and type 1 the stored photo; the expected colours are read from resources.
        prefs.edit().putString("changeBackground", "2").putString("defaultBackground", "4").commit();
        ActivityController<MenuTakeImagenForBackground> controller = open(0);
        TestImages.assertShows(TestImages.colour(app, "background_dark"), controller.get().findViewById(R.id.previewImage));

        prefs.edit().putString("changeBackground", "3").commit();
        // Pausing and resuming the same activity, instead of opening a new one, shows that the
        // preview is reloaded from the preferences on resume.
        controller.pause().resume();
        TestImages.assertShows(TestImages.colour(app, "fondo_foto_por_defecto"), controller.get().findViewById(R.id.previewImage));

        TestImages.photo(app, "beach.jpg", 30, 20, 0xFF0000FF);
        prefs.edit().putString("changeBackground", "1").putString("mainPhotoForBackground", "beach").commit();
        controller.pause().resume();
        TestImages.assertShows(0xFF0000FF, controller.get().findViewById(R.id.previewImage));
    }

    @Test
    public void bannerIsLoadedAndHiddenOnPauseUnlessTheNoAdsWindowIsOpen() {
        prefs.edit().putBoolean("keepScreenOn", true).commit();
        ActivityController<MenuTakeImagenForBackground> controller = open(0);
        // Idling the main looper runs posted work, after which the container's first child is the
        // banner with its ad size set.
        shadowOf(Looper.getMainLooper()).idle();
        AdView banner = (AdView) controller.get().bannerContainer.getChildAt(0);
        assertNotNull(banner.getAdSize());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Setting keepScreenOn before opening makes the activity add the window flag.
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        controller.pause();
        assertEquals(View.GONE, banner.getVisibility());

        // A day past the window rolls it back to yesterday; today inside it, no banner is made.
        Calendar today = new GregorianCalendar();
        prefs.edit().putInt("yearNoAds", today.get(Calendar.YEAR)).putInt("dayOfYearNoAds", today.get(Calendar.DAY_OF_YEAR) - 3).commit();
        // isAdsDisabledByVideo both answers and rewrites the stored day, so the day is read back
        // after the call.
        assertFalse(controller.get().isAdsDisabledByVideo());
        assertEquals(today.get(Calendar.DAY_OF_YEAR) - 1, Preferences.getNoAdsDayOfYear(app));
        // Storing today's day of year puts a freshly opened menu inside the window, so its banner
        // container stays empty.
        prefs.edit().putInt("dayOfYearNoAds", today.get(Calendar.DAY_OF_YEAR)).commit();
        assertEquals(0, open(0).get().bannerContainer.getChildCount());
    }

    /**
     * Idles the main looper so a dialog shown from posted work exists, then returns the message of
     * the most recent alert.
     */
    private static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
