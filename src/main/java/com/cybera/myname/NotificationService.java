/*
 * Returns null from onBind, so the service can be started or stopped but never bound to.
 */
package com.cybera.myname;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The notification service that the photo screens stop when they open. Nothing in this version
 * starts it.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
