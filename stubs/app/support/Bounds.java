// Stand-in: okio's checkOffsetAndCount (internal to okio), used by app.util.Helpers.toByteString.
package app.support;

public final class Bounds {
    private Bounds() {
    }

    public static void checkOffsetAndCount(int size, int offset, int byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
