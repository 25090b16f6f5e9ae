// Stand-in: datatransport's SQLiteEventStore.Function (a private interface: one step run on the
// database or a cursor), implemented by the library copies in app.callbacks (CallbackAdapter,
// MultiActionHandler, MultiCallback).
package eventstore;

public interface Loadable {
    Object apply(Object input);
}
