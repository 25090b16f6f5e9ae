package app.binding;

import android.view.View;

/**
 * Adds no state; all three arguments pass straight to X.h_2.
 */
public abstract class FragmentGpsConfirmBinding extends androidx.databinding.ViewDataBinding {
   public FragmentGpsConfirmBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
