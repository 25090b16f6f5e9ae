/*
 * Abstract data-binding base that adds only a public, mutable MainViewModel field, which
 * subclasses read on every rebind and callers can replace directly.
 */
package app.binding;

import android.view.View;

import app.callsettings.MainViewModel;

/**
 * Base for bindings holding a MainViewModel; its arguments pass straight to ViewDataBinding's constructor.
 */
public abstract class FragmentInviteBinding extends androidx.databinding.ViewDataBinding {
   public MainViewModel viewModel;

   public FragmentInviteBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
