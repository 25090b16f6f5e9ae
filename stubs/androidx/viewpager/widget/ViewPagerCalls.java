// Stand-in: ViewPager's package-private dataSetChanged(), which its PagerObserver calls when the
// adapter's data changes and which the copy of that observer in app.pager.AdapterObserver (kind 0)
// calls; reached here through the package. Called members only: dataSetChanged.
package androidx.viewpager.widget;

public final class ViewPagerCalls {
    private ViewPagerCalls() {
    }

    public static void dataSetChanged(ViewPager pager) {
        pager.dataSetChanged();
    }
}
