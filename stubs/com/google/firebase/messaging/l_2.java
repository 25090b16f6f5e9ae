// Stand-in: a Firebase Messaging package-private intent handler as R8 left it (a(Intent)), run by
// app.callbacks.ActionRunnable (kind 14). Called members only.
package com.google.firebase.messaging;

import android.content.Intent;

public class l_2 {
    public void a(Intent intent) {
    }
}
