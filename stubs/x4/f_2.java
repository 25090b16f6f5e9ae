// Stand-in: kotlinx.serialization's SerialDescriptor (not served), as the library copies in
// app.callbacks.SingleArgCallback read it (b() = serialName). Called members only.
package x4;

public interface f_2 {
    String b();
}
