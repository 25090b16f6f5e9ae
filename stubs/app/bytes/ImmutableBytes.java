// Stand-in: okio's ByteString as its own code builds it (the constructor and the cached utf8 text
// are internal to okio), made by the okio copies in app.util.Helpers. Called members only.
package app.bytes;

public class ImmutableBytes {
    public final byte[] data;
    public String utf8;

    public ImmutableBytes(byte[] data) {
        this.data = data;
    }
}
