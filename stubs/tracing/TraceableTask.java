// Stand-in: firebase-components' traced factory (a component factory wrapped with its trace
// section name), whose call app.callbacks.CallbackAdapter runs inside the section. Called members
// only.
package tracing;

import com.google.firebase.components.ComponentFactory;

public final class TraceableTask {
    public ComponentFactory<Object> call;
}
