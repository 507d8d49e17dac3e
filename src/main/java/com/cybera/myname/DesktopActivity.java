/*
 * Shows a TouchGLSurfaceView as the whole screen and passes pause and resume on to it, so its
 * rendering follows the activity's lifecycle. The options menu has two photo entries and a
 * settings entry. Both photo entries open the same photo menu screen, which tells them apart only
 * by the title text passed along as an extra. The settings entry raises the shared
 * preferencesFromDesktop flag before it opens the settings screen.
 */
package com.cybera.myname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import common.AppConstants;

/**
 * The launcher screen: the user's name on the turning cube, and a menu to the photo screens and
 * the settings.
 */
public class DesktopActivity extends Activity {

    /** From this SDK level the photo screens stop NotificationService when they open. */
    public static final int notificationServiceMinSdk = 26;

    /**
     * Item ids that onOptionsItemSelected switches on; any other id falls through to the
     * superclass.
     */
    private static final int MENU_GALLERY = 1;
    private static final int MENU_TAKE_PHOTO = 2;
    private static final int MENU_SETTINGS = 3;

    private TouchGLSurfaceView glView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new TouchGLSurfaceView(this);
        setContentView(glView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A GLSurfaceView has to be resumed and paused with its activity, or its render thread
        // keeps running while the screen is hidden.
        glView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_GALLERY, Menu.NONE, R.string.desktop_menu_gallery);
        menu.add(Menu.NONE, MENU_TAKE_PHOTO, Menu.NONE, R.string.desktop_menu_take_photo);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_GALLERY:
            case MENU_TAKE_PHOTO:
                // The photo menu compares this title with the same strings to know what to open.
                Intent photoMenu = new Intent(this, MenuTakeImagenForBackground.class);
                photoMenu.putExtra("SELECCION_IMAGEN_ESCOGIDA", item.getTitle().toString());
                startActivity(photoMenu);
                return true;
            case MENU_SETTINGS:
                // Raised before the settings screen starts. Nothing in this class lowers it again,
                // so it stays true for the rest of the process.
                AppConstants.preferencesFromDesktop = true;
                startActivity(new Intent(this, Preferences.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
