// Stand-in: the R8 API outlines (synthetic, not served) through which the copy of androidx.core's
// PrecomputedTextCompat.Params in text.TextLayoutParams builds a PrecomputedText.Params. Called
// members only: newParamsBuilder (new PrecomputedText.Params.Builder(paint)) and build.
package precompute;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class TextBuilderCompat {
    private TextBuilderCompat() {
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static PrecomputedText.Params build(PrecomputedText.Params.Builder builder) {
        return builder.build();
    }
}
