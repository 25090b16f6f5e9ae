// Stand-in: okio's decodeHexDigit (internal to okio), used by app.util.Helpers.decodeHexString.
package app.hex;

public final class HexDigits {
    private HexDigits() {
    }

    public static int decode(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }
}
