package app.binding;

import android.view.View;

import app.notify.NotifyViewModel2;

/**
 * Base for bindings holding a NotifyViewModel2; its arguments pass straight to ViewDataBinding's constructor.
 */
public abstract class FragmentHomeBinding extends androidx.databinding.ViewDataBinding {
   public NotifyViewModel2 viewModel;

   public FragmentHomeBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
