// Stand-in: kotlinx.serialization's SerialKind.CONTEXTUAL (not served), named by
// app.callbacks.SingleArgCallback (variant 13). Called members only.
package x4;

public final class c_2 {
    public static final c_2 k = new c_2();
}
