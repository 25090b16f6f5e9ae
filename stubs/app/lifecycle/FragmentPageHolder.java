// Stand-in: viewpager2's FragmentViewHolder as the copy of FragmentStateAdapter's attach observer in
// app.lifecycle.ObserverAdapter (kind 0) reads it: its package-private container. Called members only.
package app.lifecycle;

import android.widget.FrameLayout;

public class FragmentPageHolder {
    public final FrameLayout container;

    public FragmentPageHolder(FrameLayout container) {
        this.container = container;
    }
}
