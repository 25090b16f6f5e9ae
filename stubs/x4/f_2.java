// Stand-in: kotlinx.serialization's SerialDescriptor as the stand-in descriptors here give it (the
// library's is served), as the library copies in app.callbacks.SingleArgCallback read it
// (b() = serialName). Called members only.
package x4;

public interface f_2 {
    String b();
}
