// Stand-in: firebase-components' LazySet state (package-private: the provider set and the pending
// value set), filled by app.callbacks.ActionRunnable (kind 8). Called members only.
package components;

import java.util.HashSet;
import java.util.Set;

public class SetHolder {
    public Set<Object> set = new HashSet<>();
    public Set<Object> pendingSet;
}
