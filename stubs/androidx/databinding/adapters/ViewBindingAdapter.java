/*
 * Stands for androidx.databinding.adapters.ViewBindingAdapter (databinding-adapters, not served):
 * setOnClick, and the pixel rounding its padding adapters use (private in the library; the app's
 * bindings call it directly).
 */
package androidx.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {
    private ViewBindingAdapter() {
    }

    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }

    /** Rounds a pixel value away from zero, as a dimension pixel size. */
    public static int pixelsToDimensionPixelSize(float pixels) {
        final int result = (int) (pixels + 0.5f);
        if (result != 0) {
            return result;
        } else if (pixels == 0) {
            return 0;
        } else if (pixels > 0) {
            return 1;
        } else {
            return -1;
        }
    }
}
