package app.dialog;

/**
 * Marks a binding that controls.ScrollView reports its scroll-to-end to (through the binding held
 * by a DialogBuilderHolder).
 */
public interface ScrollListener {
}
