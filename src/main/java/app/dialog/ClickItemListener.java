/*
 * Relays a view click to a ClickHandler as onItemClick, using the row position fixed when this
 * listener was created.
 */
package app.dialog;

import android.view.View;

public final class ClickItemListener implements View.OnClickListener {
    public final ClickHandler owner;
    public final int position;

    public ClickItemListener(ClickHandler owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.owner.onItemClick(this.position);
    }
}
