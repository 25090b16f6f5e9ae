// Stand-in: firebase-common's DefaultUserAgentPublisher as R8 left it (the library versions and the
// global registrar), built by app.callbacks.MultiActionHandler. Called members only.
package o3;

import java.util.Set;

public class b_2 {
    public final Set<?> versions;
    public final c_2 registrar;

    public b_2(Set<?> versions, c_2 registrar) {
        this.versions = versions;
        this.registrar = registrar;
    }
}
