/*
 * Finds the launcher activity by asking the package manager for the app's launch intent, then runs
 * it through its lifecycle and drains the main looper. It prints the activity's title, the view
 * tree under the content frame with each view's size and text, and the titles of the options menu
 * items.
 */
package com.cybera.myname;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in Robolectric, its host here: takes the launcher activity from the manifest, runs
 * it through its lifecycle and prints what is on screen. Not a test; run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the resolved launch intent, so the manifest decides which
        // activity starts; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs the work posted during startup, so the printed tree and sizes show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        // RoboMenu gives onCreateOptionsMenu a menu to fill, whose items are then listed.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
    }

    /**
     * Prints one line per view, depth first, indenting each level by two more spaces and adding
     * the text of text views.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof TouchGLSurfaceView) {
            // The renderer is read by reflection from the view's renderer field so that its class
            // name can be printed.
            line += " drawing " + ReflectionHelpers.getField(view, "renderer").getClass().getSimpleName();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
