// Stand-in: viewpager2's FragmentStateAdapter as the copy of its attach observer in
// app.lifecycle.ObserverAdapter (kind 0) reaches it: controller.isPaused() its package-private
// shouldDelayFragmentTransactions, attach(holder) its package-private placeFragmentInViewHolder.
// Called members only.
package app.lifecycle;

public abstract class FragmentPageAdapter {
    public Controller controller;

    public abstract void attach(FragmentPageHolder holder);

    /** The adapter's fragment manager as far as the observer asks it: whether its state is saved. */
    public interface Controller {
        boolean isPaused();
    }
}
