// Stand-in: androidx.core.text.BidiFormatter.DirectionalityEstimator (a private nested class of
// androidx.core), the cursor that text.BidiFormatter's firstStrongDirection and
// lastStrongDirection walk. Called members only: the constructor, text, length, index, lastChar,
// directionCache (DIR_TYPE_CACHE, the directionality of the chars below U+0700) and
// previousDirection() (dirTypeBackward, without the HTML skipping the copy does not use).
package text;

public final class BidiTextCursor {
    public static final byte[] directionCache = new byte[0x700];

    static {
        for (int i = 0; i < directionCache.length; i++) {
            directionCache[i] = Character.getDirectionality(i);
        }
    }

    public final CharSequence text;
    public final int length;
    public int index;
    public char lastChar;

    public BidiTextCursor(CharSequence text) {
        this.text = text;
        this.length = text.length();
    }

    /** Steps back over one code point (a surrogate pair as one) and returns its directionality. */
    public byte previousDirection() {
        lastChar = text.charAt(index - 1);
        if (Character.isLowSurrogate(lastChar)) {
            int codePoint = Character.codePointBefore(text, index);
            index -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        index--;
        return lastChar < 0x700 ? directionCache[lastChar] : Character.getDirectionality(lastChar);
    }
}
