/*
 * Stand-in for play-services-cloud-messaging 17.2.0's CloudMessagingReceiver (see Rpc.java), the
 * base of firebase-iid's FirebaseInstanceIdReceiver: a broadcast from the Play services app is
 * handed to onMessageReceive as a CloudMessage. Called and overridden members only.
 */
package com.google.android.gms.cloudmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class CloudMessagingReceiver extends BroadcastReceiver {
    public CloudMessagingReceiver() {
    }

    protected abstract int onMessageReceive(Context context, CloudMessage message);

    protected void onNotificationDismissed(Context context, Bundle data) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every intent, whatever its action, reaches onMessageReceive at once, so
        // onNotificationDismissed is never called.
        int result = onMessageReceive(context, new CloudMessage(intent));
        if (isOrderedBroadcast()) {
            setResultCode(result);
        }
    }
}
