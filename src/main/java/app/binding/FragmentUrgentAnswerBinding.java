/*
 * Holds the reply view model that FragmentUrgentAnswerBindingImpl reads on each binding pass, and
 * forwards its constructor arguments unchanged to ViewDataBinding.
 */
package app.binding;

/**
 * Base for bindings driven by a reply view model. It adds no behaviour beyond the public field.
 */
public abstract class FragmentUrgentAnswerBinding extends androidx.databinding.ViewDataBinding {

    public app.notification.ReplyViewModel viewModel;

    public FragmentUrgentAnswerBinding(Object component, android.view.View view, int i) {
        super(component, view, i);
    }
}
