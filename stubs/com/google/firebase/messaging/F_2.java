// Stand-in: Firebase Messaging's package-private wake-lock holder (completeWakefulIntent as R8 left
// it), called by app.callbacks.MultiCallback (kind 9). Called members only.
package com.google.firebase.messaging;

import android.content.Intent;

public final class F_2 {
    public static void b(Intent intent) {
    }
}
