package app.binding;

import android.view.View;

import app.notify.HomeViewModel;

/**
 * Base for bindings holding a HomeViewModel; its arguments pass straight to X.h_2.
 */
public abstract class ProfileBindingBase extends androidx.databinding.ViewDataBinding {
   public HomeViewModel viewModel;

   public ProfileBindingBase(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
