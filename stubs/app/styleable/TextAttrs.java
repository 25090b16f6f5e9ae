// Stand-in: material's R.styleable.MaterialTextAppearance as the material release the app was
// built with declared it (android:letterSpacing, android:lineHeight, lineHeight), whose indices 1
// and 2 app.ui.StyledTextView (the copy of MaterialTextView) reads. The served material's array
// has more entries in another order, so its indices would read other attributes. Called members
// only: LINE_HEIGHT (sorted by attribute id, as obtainStyledAttributes needs).
package app.styleable;

public final class TextAttrs {
    private TextAttrs() {
    }

    public static final int[] LINE_HEIGHT = {
        android.R.attr.letterSpacing,
        android.R.attr.lineHeight,
        com.google.android.material.R.attr.lineHeight,
    };
}
