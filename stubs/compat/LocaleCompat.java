// Stand-in: the R8 API outline (a synthetic class, not served) through which the copy of
// androidx.core's PrecomputedTextCompat.Params in text.TextLayoutParams calls LocaleList.equals.
// Called members only: areEqual.
package compat;

import android.os.LocaleList;

public final class LocaleCompat {
    private LocaleCompat() {
    }

    public static boolean areEqual(LocaleList a, LocaleList b) {
        return a.equals(b);
    }
}
