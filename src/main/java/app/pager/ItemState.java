/*
 * Mutable per-item record: a fragment with its position, offset, scale and scrolling flag.
 */
package app.pager;

import androidx.fragment.app.Fragment;

public final class ItemState {
    public Fragment item;
    public int position;
    public float offset;

    public float scale;

    public boolean scrolling;
}
