/*
 * Abstract binding type that FragmentHomeBindingImpl extends. FragmentHomeBindingImpl reads the
 * public viewModel field on every binding pass and click, and the field is null until assigned.
 */
package app.binding;

import android.view.View;

import app.notify.HomeViewModel;

/**
 * Base for bindings holding a HomeViewModel; its arguments pass straight to ViewDataBinding's constructor.
 */
public abstract class FragmentHomeBinding extends androidx.databinding.ViewDataBinding {
   public HomeViewModel viewModel;

   public FragmentHomeBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
