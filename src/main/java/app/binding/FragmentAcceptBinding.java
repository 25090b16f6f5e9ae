/*
 * Holds the presenter that FragmentAcceptBindingImpl reads for its busy state and on taps;
 * construction is handed straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import login.ReceiverPresenter;

/**
 * Base for bindings driven by a receiver presenter. It adds no behaviour beyond the public field.
 */
public abstract class FragmentAcceptBinding extends androidx.databinding.ViewDataBinding {
    public ReceiverPresenter viewModel;


    public FragmentAcceptBinding(Object payload, View workaround, int composerKey) {
        super(payload, workaround, composerKey);
    }
}
