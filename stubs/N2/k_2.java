// Stand-in: Material's TabLayout.TabView as its tab indicator interpolator sees it (the content
// width and height accessors are private to com.google.android.material.tabs), read by
// app.action.AppUtils.getViewBounds. Real tab views are not this class, so they get their whole
// bounds. Called members only.
package N2;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class k_2 extends LinearLayout {
    public k_2(Context context) {
        super(context);
    }

    public abstract int getContentWidth();

    public abstract int getContentHeight();
}
