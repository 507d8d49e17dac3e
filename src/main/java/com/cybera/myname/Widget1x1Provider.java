/*
 * App widget receiver whose single button, set up in onUpdate, broadcasts a widget_settings action
 * back to this class, which then opens the Preferences screen in a new task. A widget_change_image
 * broadcast instead increments the changeFont number in the default shared preferences, as a
 * double tap on the GL view does.
 */
package com.cybera.myname;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

public class Widget1x1Provider extends AppWidgetProvider {

    protected PendingIntent buildActionIntent(Context context, String action) {
        Intent active = new Intent(context, Widget1x1Provider.class);
        active.setAction(action);
        // Request code 0 is reused, but the action is part of intent matching, so each action gets
        // its own PendingIntent.
        return PendingIntent.getBroadcast(context, 0, active, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches standard widget broadcasts, such as updates, to
        // onUpdate.
        super.onReceive(context, intent);
        if ("widget_change_image".equals(intent.getAction())) {
            int cambioFuente = Integer.parseInt(Preferences.getChangeFont(context));
            cambioFuente++;
            final SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
            pref.putString("changeFont", cambioFuente + "");
            pref.commit();
        }

        if ("widget_settings".equals(intent.getAction())) {
            try {
                Intent launch = new Intent("android.intent.action.MAIN").setClass(context, Preferences.class);
                launch.putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS");

                if (Build.VERSION.SDK_INT >= 11) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            } catch (Exception e) {
                Log.e("CLASE", "widget", e);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
        ComponentName comp = new ComponentName(context, Widget1x1Provider.class);

        rv.setOnClickPendingIntent(R.id.buttonCimg, buildActionIntent(context, "widget_settings"));

        // Updating by component name applies the same views to every instance of this widget, not
        // only the given ids.
        appWidgetManager.updateAppWidget(comp, rv);
    }
}
