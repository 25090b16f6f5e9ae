// Stand-in: Firebase Messaging's SyncTask (package-private): a() is isDeviceConnected(), i is its
// FirebaseMessaging with b its context, and enqueueTaskWithDelaySeconds stands for
// firebaseMessaging.enqueueTaskWithDelaySeconds(this, delay); read by app.util2.AppBroadcastReceiver
// (mode 2, FCM's ConnectivityChangeReceiver). Called members only.
package com.google.firebase.messaging;

import android.content.Context;

public class y_2 {
    public final Messaging i;

    public y_2(Context context) {
        this.i = new Messaging(context);
    }

    /**
     * Always false, unlike SyncTask.isDeviceConnected, which checks the active network's
     * connection.
     */
    public boolean a() {
        return false;
    }

    public void enqueueTaskWithDelaySeconds(long delaySeconds) {
    }

    public static class Messaging {
        public final Context b;

        Messaging(Context context) {
            this.b = context;
        }
    }
}
