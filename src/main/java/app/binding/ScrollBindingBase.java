package app.binding;

import android.view.View;

/**
 * Adds no state; all three arguments pass straight to X.h_2.
 */
public abstract class ScrollBindingBase extends androidx.databinding.ViewDataBinding {
   public ScrollBindingBase(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }
}
