// Stand-in: kotlinx.serialization's empty descriptor-builder action (a lambda of the library, no
// accessible name), named by app.callbacks.SingleArgCallback (variant 13). Called members only.
package x4;

public final class i {
    public static final i d = new i();
}
