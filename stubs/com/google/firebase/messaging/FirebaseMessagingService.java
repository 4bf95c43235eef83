// Stand-in for Firebase Cloud Messaging (not served): the service base class. Nothing delivers
// pushes from outside; a test or the app may hand a message in with deliver(...).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    /** Hands a message to onMessageReceived, as the SDK does for an incoming push. */
    public void deliver(RemoteMessage message) {
        onMessageReceived(message);
    }
}
