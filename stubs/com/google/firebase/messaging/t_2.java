// Stand-in: Firebase Messaging's package-private proto encoder (a the shared instance, g() encode
// to a stream), used by app.callbacks.MultiActionHandler (kind 23). Called members only: it writes
// nothing.
package com.google.firebase.messaging;

import java.io.IOException;
import java.io.OutputStream;

public final class t_2 {
    public static final t_2 a = new t_2();

    public void g(Object value, OutputStream stream) throws IOException {
    }
}
