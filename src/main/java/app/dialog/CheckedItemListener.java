/*
 * Callback that receives a row position and that row's new checked state.
 */
package app.dialog;

public interface CheckedItemListener {
    void onItemChecked(int position, boolean checked);
}
