/*
 * Stands for androidx.viewpager2.adapter.FragmentStateAdapter.FragmentMaxLifecycleEnforcer, a
 * package-private class of viewpager2 that the app's merged page-change callback
 * (app/adapters/CompositeCallback, kind 1, a library branch) names. Called members only; nothing
 * in the app creates one.
 */
package pageradapter;

public abstract class FragmentLifecycleEnforcer {
    public abstract void updateFragmentLifecycle(boolean dataSetChanged);
}
