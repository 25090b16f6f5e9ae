// Stand-in: the private component factory of FirebaseInstallationsRegistrar (a), which
// app.callbacks.MultiActionHandler (kind 24) calls. Called members only.
package registrars;

import com.google.firebase.components.ComponentContainer;

public final class FirebaseInstallationsRegistrar {
    public static Object a(ComponentContainer container) {
        // Plain Object, not FirebaseInstallations.
        return new Object();
    }
}
