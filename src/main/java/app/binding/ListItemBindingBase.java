package app.binding;

import android.view.View;

import app.notify.NotifyConfirmViewModel;

/**
 * Base holding the NotifyConfirmViewModel that FlexItemBinding reads while binding.
 */
public abstract class ListItemBindingBase extends androidx.databinding.ViewDataBinding {
   public NotifyConfirmViewModel viewModel;

   public ListItemBindingBase(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
