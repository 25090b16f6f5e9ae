/*
 * Abstract base for FragmentGpsConfirmBindingImpl, so callers can hold the binding by this type
 * while the subclass supplies the binding logic.
 */
package app.binding;

import android.view.View;

/**
 * Adds no state; all three arguments pass straight to ViewDataBinding's constructor.
 */
public abstract class FragmentGpsConfirmBinding extends androidx.databinding.ViewDataBinding {
   public FragmentGpsConfirmBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
