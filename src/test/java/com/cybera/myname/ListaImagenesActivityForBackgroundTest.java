/*
 * Drives ListaImagenesActivityForBackground over a folder seeded before each test with beach.jpg,
 * dune.jpg, currentPhoto.jpg and an empty broken.jpg. A test picks a row, then picks an option
 * from the dialog that follows: 0 uses the photo as background, 1 sets it as main photo, 2
 * renames, 3 saves a copy and 4 deletes. Name and confirm dialogs are answered through the
 * helpers. The listing leaves out currentPhoto.jpg and drops the unreadable file, so the rows
 * start as beach.jpg and then dune.jpg.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

/** Jobs 11 and 14: the list of saved photos, opened from the photo menu, and its rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListaImagenesActivityForBackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File images = new File(app.getExternalFilesDir(null), "images");
    private ListaImagenesActivityForBackground list;

    @Before
    public void savedPhotos() throws Exception {
        TestImages.freshProcess();
        TestImages.photo(app, "beach.jpg", 40, 30, 0xFF336699);
        TestImages.photo(app, "dune.jpg", 40, 30, 0xFF996633);
        TestImages.photo(app, "currentPhoto.jpg", 40, 30, 0xFF000000);
        // An empty file that cannot decode; the list deletes it when it opens.
        new File(images, "broken.jpg").createNewFile();
    }

    private void open() {
        list = Robolectric.buildActivity(ListaImagenesActivityForBackground.class).setup().get();
    }

    /** Picks a photo of the list, then one of its options. */
    private void choose(int row, int option) {
        shadowOf(list.getListView()).performItemClick(row);
        // The option index picks an entry from the dialog shown after the row click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /** Types a name into the open name dialog and confirms it. */
    private void name(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(text);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            names.add((String) list.getListAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void aPhotoUsedAsBackgroundShowsInThePhotoMenuAndIsKeptOnBack() throws Exception {
        // The list is opened as the photo menu opens it, from the intent the menu started for a
        // result.
        ActivityController<MenuTakeImagenForBackground> photoMenu = Robolectric.buildActivity(MenuTakeImagenForBackground.class).setup();
        MenuTakeImagenForBackground menu = photoMenu.get();
        menu.findViewById(R.id.favoriteButton).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
        // Paused, as it would be while the list is in front.
        photoMenu.pause();
        list = Robolectric.buildActivity(ListaImagenesActivityForBackground.class, opened.intent).setup().get();
        // currentPhoto.jpg is left out, and broken.jpg is deleted when the list opens.
        assertEquals(List.of("beach.jpg", "dune.jpg"), listed());
        assertFalse(new File(images, "broken.jpg").exists());

        choose(1, 0);
        assertTrue(list.isFinishing());
        // The list returns a cancelled result, yet the photo menu still shows dune when it
        // resumes, through the shared AppConstants fields.
        shadowOf(menu).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        photoMenu.resume();
        TestImages.assertShows(0xFF996633, menu.findViewById(R.id.previewImage));
        menu.onBackPressed();
        // Going back from the photo menu makes the shown photo the main photo.
        assertEquals("dune", Preferences.getMainPhotoName(app));
        assertEquals("1", Preferences.getBackgroundType(app));
    }

    @Test
    public void rowsShowTheNameAndAThumbnailOfThePhoto() {
        open();
        ListAdapter adapter = list.getListAdapter();
        View row = adapter.getView(0, null, list.getListView());
        assertEquals("beach.jpg", ((TextView) row.findViewById(R.id.row_videolist_name_id)).getText().toString());
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) row.findViewById(R.id.row_videolist_image_id)).getDrawable();
        // The thumbnail keeps the solid colour the file was written with.
        assertEquals(0xFF336699, thumbnail.getBitmap().getPixel(5, 5));
    }

    @Test
    public void setAsMainPhotoStoresItsName() {
        open();
        choose(0, 1);
        assertEquals("beach", Preferences.getMainPhotoName(app));
        // The choice is also marked in the settings under imagenSeleccionada.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("imagenSeleccionada", false));
        assertTrue(list.isFinishing());
    }

    @Test
    public void renameMovesTheFileAndATakenNameAsksToReplaceOrNumber() {
        // beach starts as the main photo, and its name follows each rename: beach, then sea, then
        // dune2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mainPhotoForBackground", "beach").commit();
        open();
        choose(0, 2);
        name("sea");
        assertEquals(List.of("dune.jpg", "sea.jpg"), listed());

        // The numbered name offered for a taken one renames too, and the main photo follows it.
        choose(1, 2);
        name("dune");
        AlertDialog taken = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.TheFilenameAlreadyExist), shadowOf(taken).getMessage().toString());
        // Declining to replace opens a new name dialog prefilled with a numbered name, here dune2.
        press(taken, AlertDialog.BUTTON_NEGATIVE);
        // The offered name is read from the dialog and confirmed unchanged.
        name(((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        assertEquals(List.of("dune.jpg", "dune2.jpg"), listed());
        assertEquals("dune2", Preferences.getMainPhotoName(app));

        choose(1, 2);
        name("dune");
        // Accepting the replace overwrites dune.jpg with the renamed photo, so it now holds
        // beach's colour and only one file is left.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("dune.jpg"), listed());
        assertEquals(0xFF336699, BitmapFactory.decodeFile(new File(images, "dune.jpg").getPath()).getPixel(0, 0));
    }

    @Test
    public void saveACopyProposesANewNameReplacesATakenOneAndAnEmptyNameIsRefused() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mainPhotoForBackground", "dune").commit();
        open();
        // A rename given up first leaves the copy to be made.
        choose(0, 2);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        choose(0, 3);
        // The proposed name for a copy adds _2 to the base name.
        assertEquals("beach_2", ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        name("beach_2");
        assertEquals(List.of("beach.jpg", "beach_2.jpg", "dune.jpg"), listed());

        // A copy onto a taken name replaces it when asked to; onto its own name it leaves it whole.
        choose(2, 3);
        name("beach");
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // dune's colour now fills beach.jpg.
        assertEquals(0xFF996633, BitmapFactory.decodeFile(new File(images, "beach.jpg").getPath()).getPixel(0, 0));
        choose(0, 3);
        name("beach");
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0xFF996633, BitmapFactory.decodeFile(new File(images, "beach.jpg").getPath()).getPixel(0, 0));

        choose(0, 3);
        name("");
        // An empty name is refused with the invalid_name message, and the main photo stays dune.
        assertEquals(app.getString(R.string.invalid_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("dune", Preferences.getMainPhotoName(app));
    }

    @Test
    public void deleteAsksFirst() {
        open();
        choose(0, 4);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.DeletePhotoQuestion), shadowOf(ask).getMessage().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        // Row 0 was beach, so only dune remains.
        assertEquals(List.of("dune.jpg"), listed());
        assertFalse(new File(images, "beach.jpg").exists());
    }

    @Test
    public void anEmptyFolderSaysSoAndCloses() {
        // Empties the folder, broken.jpg included, so there is nothing to list.
        for (File file : images.listFiles()) {
            file.delete();
        }
        open();
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.keyNotFound), shadowOf(empty).getTitle().toString());
        // Confirming the empty-folder dialog closes the list.
        press(empty, AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
    }
}
