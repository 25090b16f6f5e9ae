/*
 * A TextView that, after each setTextAppearance, also takes a line height from the appearance
 * style, if a theme boolean allows it. That boolean defaults to true when unset.
 */
package app.ui;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.styleable.TextAttrs;

public final class StyledTextView extends AppCompatTextView {
    // Returns the first non-negative dimension among the given indices, following theme attribute references.
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... attrs) {
        // -1 means nothing found yet. The loop stops at the first index that gives a value of zero
        // or more.
        int i = -1;
        for (int index = 0; index < attrs.length && i < 0; index++) {
            int attr = attrs[index];
            TypedValue typedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE. The value points at a theme attribute, so it is
            // resolved against the context's theme.
            if (typedArray.getValue(attr, typedValue) && typedValue.type == 2) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                i = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                // A missing index gives -1, so the next index is tried. For indices (1, 2) with
                // index 1 unset, index 2 decides.
                i = typedArray.getDimensionPixelSize(attr, -1);
            }
        }
        return i;
    }

    @Override
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        if (MaterialAttributes.resolveBoolean(context, 2130969793, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(i, TextAttrs.LINE_HEIGHT);
            // The two indices are tried in this order, so index 1 takes precedence.
            int resolveDimensionPixelSize = resolveDimensionPixelSize(getContext(), obtainStyledAttributes, 1, 2);
            obtainStyledAttributes.recycle();
            // A negative result means neither index gave a dimension, so the current line height
            // stays.
            if (resolveDimensionPixelSize >= 0) {
                setLineHeight(resolveDimensionPixelSize);
            }
        }
    }

    public StyledTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
