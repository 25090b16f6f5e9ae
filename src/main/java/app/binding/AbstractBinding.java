package app.binding;

import android.view.View;

import login.ReceiveViewModel;

/**
 * Holds the PageViewModel for subclasses. The constructor only forwards its arguments.
 */
public abstract class AbstractBinding extends androidx.databinding.ViewDataBinding {

    public ReceiveViewModel viewModel;

    public AbstractBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
