// Stand-in: firebase-common's DefaultUserAgentPublisher (its constructor is package-private: the
// library versions and the global registrar), built by app.callbacks.MultiActionHandler. Called
// members only.
package platforminfo;

import java.util.Set;

public class DefaultUserAgentPublisher {
    public final Set<?> versions;
    public final GlobalLibraryVersionRegistrar registrar;

    public DefaultUserAgentPublisher(Set<?> versions, GlobalLibraryVersionRegistrar registrar) {
        this.versions = versions;
        this.registrar = registrar;
    }
}
