// Stand-in: a Firebase Messaging package-private value source as R8 left it (a()), whose result
// app.callbacks.ActionRunnable (kind 16) hands to a task. Called members only.
package com.google.firebase.messaging;

public class r_2 {
    public Object a() throws Exception {
        return null;
    }
}
