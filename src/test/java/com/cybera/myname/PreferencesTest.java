/*
 * Opens the settings activity and checks the defaults the static getters return before anything is
 * stored. It then changes each preference through its widget and reads the new values back through
 * the same getters, which shows that the screen and the getters share the default shared
 * preferences.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the settings screen, and the getters that the rest of the app reads it through. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void whatIsSetOnTheScreenIsReadBackByTheGetters() {
        // On a fresh activity nothing is stored yet, so each getter falls back to its own default.
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        assertEquals("My Name", Preferences.getUserText(screen));
        assertEquals("1", Preferences.getChangeFont(screen));
        assertEquals("3", Preferences.getBackgroundType(screen));
        assertEquals("1", Preferences.getDefaultBackground(screen));
        assertEquals("fondo_foto_por_defecto", Preferences.getMainPhotoName(screen));
        assertFalse(Preferences.isKeepScreenOn(screen));

        ((EditTextPreference) screen.findPreference("userText")).setText("Lucia");
        ((ListPreference) screen.findPreference("changeFont")).setValue("5");
        ((ListPreference) screen.findPreference("changeBackground")).setValue("2");
        ((ListPreference) screen.findPreference("defaultBackground")).setValue("7");
        ((CheckBoxPreference) screen.findPreference("keepScreenOn")).setChecked(true);

        // Setting a value on a preference object persists it, so the getters see it while the
        // screen is still open.
        assertEquals("Lucia", Preferences.getUserText(screen));
        assertEquals("5", Preferences.getChangeFont(screen));
        assertEquals("2", Preferences.getBackgroundType(screen));
        assertEquals("7", Preferences.getDefaultBackground(screen));
        assertTrue(Preferences.isKeepScreenOn(screen));
    }

    @Test
    public void aFontOutsideOneToSevenReadsAsTheFirst() {
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        // The bad value is written straight into the shared preferences, going around the list
        // widget, so that it reaches the getter's range check.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("changeFont", "x").commit();
        assertEquals("1", Preferences.getChangeFont(screen));
    }
}
