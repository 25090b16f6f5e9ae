// Stand-in: kotlinx.serialization's empty descriptor-builder action (not served), named by
// app.callbacks.SingleArgCallback (variant 13). Called members only.
package x4;

public final class i {
    public static final i d = new i();
}
