/*
 * Forwards a compound button's check change to a CheckedItemListener, together with the list
 * position fixed at construction, so one callback can serve many rows.
 */
package app.dialog;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckedItemListener listener;
    public final int position;

    public CheckChangeListener(CheckedItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.listener.onItemChecked(this.position, checked);
    }
}
