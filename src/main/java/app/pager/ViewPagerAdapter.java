/*
 * Base for pager adapters, with update hooks and an observable that observers register on.
 */
package app.pager;

import android.database.DataSetObservable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class ViewPagerAdapter {
    /**
     * Observers such as AdapterObserver are attached to this observable to receive change
     * notifications.
     */
    public final DataSetObservable observable = new DataSetObservable();

    public abstract void commitUpdate();

    public abstract void populate(ViewGroup viewGroup);

    public abstract void startUpdate(Fragment entry);

    /**
     * Acquires and releases this adapter's monitor, blocking until any other thread holding it
     * leaves its synchronized block.
     */
    public final void syncLock() {
        synchronized (this) {
        }
    }
}
