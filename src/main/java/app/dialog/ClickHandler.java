/*
 * One method receives every click; sourceId says which view.
 */
package app.dialog;

/**
 * Receives the clicks of a binding's views through ClickItemListener, by the listener's fixed id.
 */
public interface ClickHandler {
    void onItemClick(int sourceId);
}
