/*
 * Gives its subclasses a public SettlementViewModel field for their binding code to read; nothing
 * here observes live data or marks anything dirty.
 */
package app.binding;

import android.view.View;

import app.billing.SettlementViewModel;

/**
 * Base for bindings holding a SettlementViewModel; its arguments pass straight to ViewDataBinding's constructor.
 */
public abstract class FragmentBillingBinding extends androidx.databinding.ViewDataBinding {
   public SettlementViewModel viewModel;

   public FragmentBillingBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
