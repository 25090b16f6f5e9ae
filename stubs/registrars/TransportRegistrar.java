// Stand-in: the private component factories of firebase-datatransport's TransportRegistrar (a, b, c:
// the transport factories), which app.callbacks.MultiActionHandler (kinds 18-20) calls. Called
// members only: no transport is made here.
package registrars;

import com.google.firebase.components.ComponentContainer;

public final class TransportRegistrar {
    public static Object a(ComponentContainer container) {
        return new Object();
    }

    public static Object b(ComponentContainer container) {
        return new Object();
    }

    public static Object c(ComponentContainer container) {
        return new Object();
    }
}
