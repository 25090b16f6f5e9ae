// Stand-in: datatransport's TransportContext with its builder, in the shape the copy of
// SQLiteEventStore's load step in app.callbacks.CallbackAdapter uses (backend, priority, extras).
// Called members only.
package transport;

import com.google.android.datatransport.Priority;

public class EventBuilder {
    public String backend;
    public Priority priority = Priority.DEFAULT;
    public byte[] extras;

    public static EventBuilder builder() {
        return new EventBuilder();
    }

    public EventBuilder setBackend(String backend) {
        this.backend = backend;
        return this;
    }

    /**
     * Keeps a null backend, while TransportContext's builder throws when it is missing.
     */
    public EventBuilder build() {
        EventBuilder copy = new EventBuilder();
        copy.backend = backend;
        copy.priority = priority;
        copy.extras = extras;
        return copy;
    }
}
