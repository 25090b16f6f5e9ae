/*
 * Stands for com.google.android.flexbox.FlexboxLayout (com.google.android.flexbox:flexbox, on
 * Google's Maven only, not served here). The layouts only use it as a container of rows of
 * buttons and radios; this stand-in lays its children out in a horizontal row (a LinearLayout).
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlexboxLayout extends LinearLayout {
    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
