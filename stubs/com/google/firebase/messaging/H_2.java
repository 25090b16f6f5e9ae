// Stand-in: Firebase Messaging's WithinAppServiceConnection.BindRequest (package-private: the
// intent and its completion source), finished by app.callbacks.PayloadRunnable (type 22) after a
// timeout. Called members only.
package com.google.firebase.messaging;

import android.content.Intent;
import com.google.android.gms.tasks.TaskCompletionSource;

public class H_2 {
    public Intent a;
    public TaskCompletionSource<Void> b = new TaskCompletionSource<>();
}
