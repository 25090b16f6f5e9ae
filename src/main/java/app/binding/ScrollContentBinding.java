package app.binding;

import android.util.SparseIntArray;
import android.view.View;

/**
 * Binds no data: q only clears dirtyFlags, and x ignores every change.
 */
public final class ScrollContentBinding extends ScrollBindingBase {
   public static final SparseIntArray viewIdToIndex;
   /**
    * Starts at 0 and only q writes it, so u stays false.
    */
   public long dirtyFlags;

   static {
      // Maps two view ids to slots 1 and 2.
      SparseIntArray vi = new SparseIntArray();
      viewIdToIndex = vi;
      vi.put(2131296398, 1);
      viewIdToIndex.put(2131296416, 2);
   }

   public ScrollContentBinding(Object dataBindingComponent, View root, int localFieldCount) {
      super(dataBindingComponent, root, localFieldCount);
   }

   @Override
   public final void q() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean u() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final boolean x(int localFieldId, int bindingId, Object object) {
      return false;
   }
}
