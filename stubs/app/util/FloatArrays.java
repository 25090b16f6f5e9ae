// Stand-in: androidx.core.graphics.PathParser's package-private copyOfRange(original, 0, end), which
// the copy of PathParser.PathDataNode in app.svgpath.PathSegment calls as FloatArrays.copyOf.
// Called members only.
package app.util;

public final class FloatArrays {
    private FloatArrays() {
    }

    /** A copy of the first length values, zero-padded when length exceeds the original. */
    public static float[] copyOf(float[] original, int length) {
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        float[] result = new float[length];
        System.arraycopy(original, 0, result, 0, Math.min(length, original.length));
        return result;
    }
}
