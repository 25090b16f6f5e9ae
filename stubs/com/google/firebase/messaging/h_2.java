// Stand-in: Firebase Messaging's package-private service-connection side that finishes an Intent
// once its task completes, as app.callbacks.CallbackAdapter calls it. Called members only.
package com.google.firebase.messaging;

import android.content.Intent;

public class h_2 {
    public void a(Intent intent) {
    }
}
