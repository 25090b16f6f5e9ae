/*
 * DataSetObserver that forwards adapter change notifications to one of three targets, chosen by
 * kind. Kind 0 refreshes a ViewPager, and kind 1 repopulates a TabLayout from its pager adapter.
 * Any other kind treats the target as an F0_2.
 */
package app.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPagerCalls;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutCalls;

import n.F0_2;

public final class AdapterObserver extends DataSetObserver {
    /**
     * kind must match the runtime type of target, or the cast in the callbacks throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public AdapterObserver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                ViewPagerCalls.dataSetChanged((ViewPager) this.target);
                return;
            case 1:
                TabLayoutCalls.populateFromPagerAdapter((TabLayout) this.target);
                return;
            default:
                F0_2 popup = (F0_2) this.target;
                // On change, e() is called only while J reports isShowing(); otherwise the
                // notification is ignored.
                if (popup.J.isShowing()) {
                    popup.e();
                    return;
                }
                return;
        }
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        switch (this.kind) {
            case 0:
                ViewPagerCalls.dataSetChanged((ViewPager) this.target);
                return;
            case 1:
                TabLayoutCalls.populateFromPagerAdapter((TabLayout) this.target);
                return;
            // On invalidation, dismiss() is called on the target regardless of whether it is
            // showing.
            default:
                ((F0_2) this.target).dismiss();
                return;
        }
    }
}
