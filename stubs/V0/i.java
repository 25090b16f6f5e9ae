// Stand-in: an R8 builder of datatransport's client metrics (ClientMetrics.Builder in a merged
// class), created by the copy of SQLiteEventStore.loadClientMetrics in app.callbacks.MultiCallback
// (kind 12). Called members only.
package V0;

public class i {
    public final int kind;

    public i(int kind) {
        this.kind = kind;
    }
}
