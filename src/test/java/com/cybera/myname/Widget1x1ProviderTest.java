/*
 * Sends the widget provider the broadcasts its host would, and checks the results through
 * Robolectric's records. The first test swaps AppWidgetManager's service for a proxy that keeps
 * the RemoteViews passed to updateAppWidgetProvider, applies them to a real layout and clicks the
 * button. The second test checks the font index that the change-image action stores in default
 * shared preferences.
 */
package com.cybera.myname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** Job 7: the widget, as Android's widget host runs it. */
@RunWith(RobolectricTestRunner.class)
public class Widget1x1ProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapOnTheWidgetOpensTheSettings() throws Exception {
        // The widget host: it asks the provider to update, keeps the views it gets and shows them.
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // A one-slot array lets the lambda store the views; if no update arrives it stays null and
        // the apply call below fails.
        RemoteViews[] shown = new RemoteViews[1];
        Class<?> hostService = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(hostService.getClassLoader(), new Class<?>[]{hostService}, (proxy, method, args) -> {
            if (method.getName().equals("updateAppWidgetProvider")) {
                shown[0] = (RemoteViews) args[1];
            }
            return null;
        }));
        // Setting the package lets this implicit broadcast reach the app's own receiver; 1 is the
        // only widget ID the provider is given.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        shadowOf(Looper.getMainLooper()).idle();

        // apply inflates the layout and attaches the provider's click intents, so performClick
        // fires the pending intent set on buttonCimg.
        shown[0].apply(app, new FrameLayout(app)).findViewById(R.id.buttonCimg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
        // An activity started from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void changeImageBroadcastAdvancesTheFontAndWrapsAfterTheLast() {
        Intent change = new Intent(app, Widget1x1Provider.class).setAction("widget_change_image");
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", Preferences.getChangeFont(app));

        // With "7" stored, one more change must give "1": 7 is the last font, and the index wraps
        // to 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("changeFont", "7").commit();
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Preferences.getChangeFont(app));
    }
}
