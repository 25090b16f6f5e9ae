// Stand-in: datatransport's PersistedEvent (id, transport context, event) in the shape the copy of
// SQLiteEventStore's join step in app.callbacks.CallbackAdapter builds and reads. Called members
// only.
package eventstore;

import java.util.HashMap;
import java.util.Map;

public final class EventRecord {
    public final long id;
    public final Object context;
    public final Event event;

    public EventRecord(long id, Object context, Event event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    /** The stored event with its metadata. */
    public static final class Event {
        public final Map<String, String> metadata = new HashMap<>();

        public Builder toBuilder() {
            Builder builder = new Builder();
            builder.metadata.putAll(metadata);
            return builder;
        }
    }

    public static final class Builder {
        final Map<String, String> metadata = new HashMap<>();

        public Builder addMetadata(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        public Event build() {
            Event event = new Event();
            event.metadata.putAll(metadata);
            return event;
        }
    }
}
