// Stand-in: datatransport's EventStoreConfig as SQLiteEventStore's copied load step in
// app.callbacks.CallbackAdapter reads it (limit = the load batch size). Called members only.
package eventstore;

public class EventQuery {
    public int limit = 200;
}
