/*
 * Stand-in for the push service's FirebaseMessagingService (the push service can't be had here):
 * a plain Service whose onMessageReceived a subclass overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
