// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: the service the push
// host hands messages and new tokens to. Both callbacks do nothing unless overridden; it cannot be bound.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
