/*
 * Shows the settings screen from the preferences XML resource. It also offers static getters that
 * read the default shared preferences, so any caller needs only a Context. Each getter supplies
 * the value used when its key is unset, and getChangeFont also clamps what it reads. SceneRenderer
 * calls these getters on every frame to decide whether its textures must be rebuilt.
 */
package com.cybera.myname;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen, and the getters through which the rest of the app reads the settings with
 * their defaults.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * Every getter reads the same default SharedPreferences that the settings screen writes, so an
     * edit made there shows up on the next read.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The text on the cube. */
    public static String getUserText(Context context) {
        return prefs(context).getString("userText", context.getString(R.string.pref_user_text_default));
    }

    /**
     * The font, "1" to "7" (tipo1 to tipo7). The double tap and the widget only count up, so a value
     * past "7" reads as "1" again.
     */
    public static String getChangeFont(Context context) {
        String font = prefs(context).getString("changeFont", "1");
        try {
            // Example: a stored "8" parses to 8, falls outside 1 to 7 and returns "1". A stored
            // "abc" fails to parse and also returns "1".
            int number = Integer.parseInt(font);
            return (number >= 1 && number <= 7) ? String.valueOf(number) : "1";
        } catch (NumberFormatException e) {
            return "1";
        }
    }

    /** "1" the saved photo, "2" the default background chosen here, "3" no photo. */
    public static String getBackgroundType(Context context) {
        return prefs(context).getString("changeBackground", "3");
    }

    /** The default background, "1" to "7". */
    public static String getDefaultBackground(Context context) {
        return prefs(context).getString("defaultBackground", "1");
    }

    /** The saved photo's name, without ".jpg". */
    public static String getMainPhotoName(Context context) {
        return prefs(context).getString("mainPhotoForBackground", "fondo_foto_por_defecto");
    }

    /**
     * Off until the setting has been turned on.
     */
    public static boolean isKeepScreenOn(Context context) {
        return prefs(context).getBoolean("keepScreenOn", false);
    }

    /** The year of the last day without ads; the default lies in the past, so ads show. */
    public static int getNoAdsYear(Context context) {
        return prefs(context).getInt("yearNoAds", 0);
    }

    /** The day of that year up to which ads stay off. */
    public static int getNoAdsDayOfYear(Context context) {
        return prefs(context).getInt("dayOfYearNoAds", 0);
    }
}
