/*
 * A single-method contract; implementers decide what a refresh reloads.
 */
package app.dialog;

/**
 * A binding's pull-to-refresh callback, reached through CallbackListener kind 6.
 */
public interface BindingCallbacks {
    void onRefresh();
}
