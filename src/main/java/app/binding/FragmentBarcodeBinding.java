/*
 * Gives FragmentBarcodeBindingImpl a shared public ReceiveViewModel field, which its binding pass
 * and its click handler read.
 */
package app.binding;

import android.view.View;

import login.ReceiveViewModel;

/**
 * Holds the ReceiveViewModel for subclasses. The constructor only forwards its arguments.
 */
public abstract class FragmentBarcodeBinding extends androidx.databinding.ViewDataBinding {

    public ReceiveViewModel viewModel;

    public FragmentBarcodeBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
