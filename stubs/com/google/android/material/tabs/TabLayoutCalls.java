// Stand-in: TabLayout's package-private populateFromPagerAdapter(), which its PagerAdapterObserver
// calls when the pager adapter's data changes and which the copy of that observer in
// app.pager.AdapterObserver (kind 1) calls; reached here through the package. Called members only:
// populateFromPagerAdapter.
package com.google.android.material.tabs;

public final class TabLayoutCalls {
    private TabLayoutCalls() {
    }

    public static void populateFromPagerAdapter(TabLayout tabs) {
        tabs.populateFromPagerAdapter();
    }
}
