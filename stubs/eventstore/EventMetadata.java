// Stand-in: datatransport's SQLiteEventStore.Metadata (private: one name/value row of
// event_metadata), built by the copy in app.callbacks.CallbackAdapter. Called members only.
package eventstore;

public final class EventMetadata {
    public final String name;
    public final String value;

    public EventMetadata(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
