package app.pager;

import f0.w_2;

/**
 * Mutable holder; unset fields keep Java defaults of null, zero and false.
 */
public final class ItemState {
    public w_2 item;
    public int position;
    public float offset;

    public float scale;

    public boolean scrolling;
}
