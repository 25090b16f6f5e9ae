/*
 * Wraps a context in a theme overlay taken from a view's attributes.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayHelper {
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, 2130969834};
    public static final int[] overlayAttrs = new int[]{2130969425};

    public static Context wrapWithStyle(Context context, AttributeSet attributeSet, int overlayAttrId, int themeAttrId) {
        // Reads the overlay resource, resolved through the given default style attribute and
        // default style resource. Zero means no overlay is set.
        TypedArray themeArr = context.obtainStyledAttributes(attributeSet, overlayAttrs, overlayAttrId, themeAttrId);
        int themeRes = themeArr.getResourceId(0, 0);
        themeArr.recycle();
        boolean wasAlreadyApplied = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeRes;
        // With no overlay, or when the context is already a wrapper with the same theme resource,
        // the context is returned unchanged, so the same overlay is not stacked twice.
        if (themeRes == 0 || wasAlreadyApplied) {
            return context;
        }

        ContextThemeWrapper wrapped = new ContextThemeWrapper(context, themeRes);
        TypedArray themeType = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int explicitTheme = themeType.getResourceId(0, 0);
        int fallbackTheme = themeType.getResourceId(1, 0);
        themeType.recycle();
        // An explicit android:theme wins over the second attribute. For example, if explicit is 0
        // and fallback is nonzero, the fallback is applied with force true, replacing the
        // overlay's values.
        int chosen = explicitTheme != 0 ? explicitTheme : fallbackTheme;
        if (chosen != 0) {
            wrapped.getTheme().applyStyle(chosen, true);
        }
        return wrapped;
    }
}
