/*
 * A data binding for a layout with no expressions. executeBindings resets dirtyFlags under the
 * object's lock and hasPendingBindings reads it under the same lock. onFieldChange reports no
 * change, so nothing here ever triggers a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import jp.taltevia.peacesigns.R;

/**
 * Binds no data: q only clears dirtyFlags, and x ignores every change.
 */
public final class FragmentGpsConfirmBindingImpl extends FragmentGpsConfirmBinding {
   /**
    * Static and shared by every instance; nothing in this class reads it after the static block
    * fills it.
    */
   public static final SparseIntArray viewIdToIndex;
   /**
    * Starts at 0 and only q writes it, so u stays false.
    */
   public long dirtyFlags;

   static {
      // Maps two view ids to slots 1 and 2.
      SparseIntArray vi = new SparseIntArray();
      viewIdToIndex = vi;
      vi.put(R.id.cancel, 1);
      viewIdToIndex.put(R.id.close, 2);
   }

   public FragmentGpsConfirmBindingImpl(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }

   @Override
   public final void executeBindings() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int bindingId) {
      return false;
   }
}
