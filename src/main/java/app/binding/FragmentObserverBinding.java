/*
 * Adds a public viewModel field with no setter, so assigning it marks nothing dirty and requests
 * no rebind.
 */
package app.binding;

/**
 * Base for bindings that expose a settings notify view model; adds no behaviour beyond the public
 * field.
 */
public abstract class FragmentObserverBinding extends androidx.databinding.ViewDataBinding {
    public app.result.NotifyResultViewModel viewModel;


    public FragmentObserverBinding(Object component, android.view.View view, int fieldId) {
        super(component, view, fieldId);
    }
}
