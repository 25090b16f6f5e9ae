/*
 * Gives the generated binding a public viewModel field with no setter, so assigning it neither
 * marks the binding dirty nor requests a rebind.
 */
package app.binding;

import android.view.View;

import app.notify.NotifyConfirmViewModel;

/**
 * Base holding the NotifyConfirmViewModel that FragmentNotifyConfirmBindingImpl reads while binding.
 */
public abstract class FragmentNotifyConfirmBinding extends androidx.databinding.ViewDataBinding {
   public NotifyConfirmViewModel viewModel;

   public FragmentNotifyConfirmBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
