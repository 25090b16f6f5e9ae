/*
 * Abstract base holding a public hint step view model for its subclass to read; it forwards its
 * constructor arguments to ViewDataBinding unchanged.
 */
package app.binding;

/**
 * Base for bindings driven by a hint step view model. It adds no behaviour beyond the public
 * field.
 */
public abstract class FragmentTutorialBinding extends androidx.databinding.ViewDataBinding {
    public app.notify.HintStepViewModel viewModel;

    public FragmentTutorialBinding(Object component, android.view.View view, int i) {
        super(component, view, i);
    }
}
