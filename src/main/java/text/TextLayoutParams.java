/*
 * Value object holding the text paint, direction heuristic, line-break strategy and hyphenation
 * frequency used to lay out text. Equality is defined by the paint's visible attributes rather
 * than by paint identity. It is built from separate settings or copied from a
 * PrecomputedText.Params. equals, hashCode and toString read the paint on each call and branch on
 * SDK level: API 24 and up use the paint's locale list, older versions its single locale.
 */
package text;

import android.os.Build;
import android.os.LocaleList;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import compat.LocaleCompat;

import java.util.Objects;

import precompute.TextBuilderCompat;

public final class TextLayoutParams {
    public final TextPaint textPaint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;
    /**
     * On API 29 and up the settings also go through TextBuilderCompat's params builder; the fields
     * are assigned the same way on every level.
     */
    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        if(Build.VERSION.SDK_INT >= 29) {
            TextBuilderCompat.build(TextBuilderCompat.newParamsBuilder(textPaint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection));
        }
        this.textPaint = textPaint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Copies the four values out of an existing PrecomputedText.Params.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        }

        if(!(other instanceof TextLayoutParams)) {
            return false;
        }

        TextLayoutParams that = (TextLayoutParams)other;
        if(this.breakStrategy != that.breakStrategy || this.hyphenationFrequency != that.hyphenationFrequency) {
            return false;
        }

        // Two distinct paints with matching size, scale, skew, spacing, font features, flags and
        // elegant text height count as equal.
        if(this.textPaint.getTextSize() != that.textPaint.getTextSize() || this.textPaint.getTextScaleX() != that.textPaint.getTextScaleX() || this.textPaint.getTextSkewX() != that.textPaint.getTextSkewX() || this.textPaint.getLetterSpacing() != that.textPaint.getLetterSpacing() || !TextUtils.equals(this.textPaint.getFontFeatureSettings(), that.textPaint.getFontFeatureSettings()) || this.textPaint.getFlags() != that.textPaint.getFlags() || this.textPaint.isElegantTextHeight() != that.textPaint.isElegantTextHeight()) {
            return false;
        }

        // API 24 and up compare full locale lists through LocaleCompat.areEqual; older versions
        // compare the single text locale with equals.
        if(Build.VERSION.SDK_INT >= 24) {
            LocaleList textLocales = this.textPaint.getTextLocales();
            if(!LocaleCompat.areEqual(that.textPaint.getTextLocales(), textLocales)) {
                return false;
            }
        }
        else if(!this.textPaint.getTextLocale().equals(that.textPaint.getTextLocale())) {
            return false;
        }

        // A null typeface equals only another null typeface.
        if(this.textPaint.getTypeface() == null) {
            if(that.textPaint.getTypeface() != null) {
                return false;
            }
        }
        else if(!this.textPaint.getTypeface().equals(that.textPaint.getTypeface())) {
            return false;
        }

        // Direction heuristics are compared by reference, so two distinct but equivalent heuristic
        // objects make the params unequal.
        return this.textDirection == that.textDirection;
    }

    @Override
    public int hashCode() {
        // Hashes the same attributes as equals except font feature settings, which equals compares
        // but the hash leaves out; the same API 24 split chooses between the locale list and the
        // single locale.
        if(Build.VERSION.SDK_INT >= 24) {
            return Objects.hash(this.textPaint.getTextSize(), this.textPaint.getTextScaleX(), this.textPaint.getTextSkewX(), this.textPaint.getLetterSpacing(), this.textPaint.getFlags(), this.textPaint.getTextLocales(), this.textPaint.getTypeface(), this.textPaint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency);
        }
        else {
            return Objects.hash(this.textPaint.getTextSize(), this.textPaint.getTextScaleX(), this.textPaint.getTextSkewX(), this.textPaint.getLetterSpacing(), this.textPaint.getFlags(), this.textPaint.getTextLocale(), this.textPaint.getTypeface(), this.textPaint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency);
        }
    }

    @Override
    public String toString() {
        // Produces a brace-wrapped list of name=value pairs; flags and font feature settings are
        // not printed.
        StringBuilder builder = new StringBuilder("{");
        builder.append("textSize=" + this.textPaint.getTextSize());
        builder.append(", textScaleX=" + this.textPaint.getTextScaleX());
        builder.append(", textSkewX=" + this.textPaint.getTextSkewX());
        builder.append(", letterSpacing=" + this.textPaint.getLetterSpacing());
        builder.append(", elegantTextHeight=" + this.textPaint.isElegantTextHeight());

        if(Build.VERSION.SDK_INT >= 24) {
            builder.append(", textLocale=" + this.textPaint.getTextLocales());
        }
        else {
            builder.append(", textLocale=" + this.textPaint.getTextLocale());
        }

        builder.append(", typeface=" + this.textPaint.getTypeface());
        // Variation settings appear only on API 26 and up, and only in this string; equals and
        // hashCode ignore them.
        if(Build.VERSION.SDK_INT >= 26) {
            builder.append(", variationSettings=" + this.textPaint.getFontVariationSettings());
        }

        builder.append(", textDir=" + this.textDirection);
        builder.append(", breakStrategy=" + this.breakStrategy);
        builder.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }
}
