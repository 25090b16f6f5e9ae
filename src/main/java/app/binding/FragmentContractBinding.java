/*
 * Holds the public viewModel field that the implementation reads during each binding pass;
 * assigning the field by itself schedules no rebinding.
 */
package app.binding;

import android.view.View;

import app.faq.ContractViewModel;

/**
 * Base for bindings holding a ContractViewModel; its arguments pass straight to ViewDataBinding's constructor.
 */
public abstract class FragmentContractBinding extends androidx.databinding.ViewDataBinding {
   public ContractViewModel viewModel;

   public FragmentContractBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
