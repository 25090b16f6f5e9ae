/*
 * The constructor maps five views, leaves the camera preview unbound, sets the initial-bind bit
 * and requests a rebind. Each observed live data sets its own bit through onFieldChange, and
 * executeBindings re-reads and rewrites only the groups those bits select. While busy the action
 * button is disabled; when enabled, its tap goes back through AppUtils.navigateBack.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.action.AppUtils;
import app.binding.adapter.BindingAdapters;
import androidx.lifecycle.MutableLiveData;
import app.dialog.ClickHandler;
import app.dialog.ClickItemListener;
import login.ReceiveViewModel;
import jp.taltevia.peacesigns.R;

/**
 * Binds a ReceiveViewModel's title, subtitle and busy state to two text views and an action
 * button.
 */
public final class FragmentBarcodeBindingImpl extends FragmentBarcodeBinding implements ClickHandler {
   /**
    * Maps the camera preview's id to slot 4 so that mapBindings can place that view by its id. One
    * map is shared by all instances and is filled once in the static block.
    */
   public static final SparseIntArray viewIdToIndex = new SparseIntArray();
   public final Button actionButton;
   public final ClickItemListener clickListener;
   /**
    * Bits 1, 2 and 4 are set by the change callbacks and 16 by the constructor; all of them are
    * cleared together at the start of each pass.
    */
   public long dirtyFlags;
   public final TextView subtitleText;
   public final TextView titleText;

   static {
      viewIdToIndex.put(R.id.cameraPreview, 4);
   }

   /**
    * Expects a FrameLayout at slot 0, text views at slots 1 and 2, a button at slot 3 and a
    * SurfaceView reachable through the id map.
    */
   public FragmentBarcodeBindingImpl(View root) {
      super(null, root, 3);
      // All bits stay set until the views are wired, then are replaced by 16, the initial-bind
      // bit, before requestRebind() runs.
      this.dirtyFlags = -1L;
      // Five view slots; viewIdToIndex puts its one mapped id at slot 4.
      Object[] bindings = mapBindings(null, root, 5, null, viewIdToIndex);
      SurfaceView surfaceView = (SurfaceView)bindings[4];
      this.actionButton = (Button)bindings[3];
      this.actionButton.setTag((Object)null);
      ((FrameLayout)bindings[0]).setTag((Object)null);
      this.subtitleText = (TextView)bindings[2];
      this.subtitleText.setTag((Object)null);
      this.titleText = (TextView)bindings[1];
      this.titleText.setTag((Object)null);
      this.setRootTag(root);
      this.clickListener = new ClickItemListener(this, 1);
      // Every read or write of dirtyFlags holds this lock, as in q, u and x.
      synchronized(this) {
         this.dirtyFlags = 16L;
      }

      this.requestRebind();
   }

   /**
    * An argument of 0 sets bit 1, which re-runs the title group on the next pass; any other value
    * returns false and marks nothing.
    */
   public final boolean onChangeTitle(int localFieldId) {
      if(localFieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Reached for local field 1 (isBusy) and sets bit 2.
    */
   public final boolean onChangeSubtitle(int localFieldId) {
      if(localFieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * The id is ignored because there is only one click source; nothing happens while viewModel is
    * null.
    */
   @Override
   public final void onItemClick(int id) {
      ReceiveViewModel vm = this.viewModel;
      if(vm != null) {
         AppUtils.navigateBack(vm);
      }

   }

   // Dirty bits: 1 title, 2 busy state, 4 subtitle, 16 initial bind.
   @Override
   public final void executeBindings() {
      long dirtyFlags;
      // Snapshot and clear under the lock, so a change that arrives mid-bind sets fresh bits for
      // the next pass instead of being lost.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      // Stays false unless the busy group runs, and the button is written only under the same
      // mask, so the default is never applied to the view.
      boolean actionButtonEnabled = false;
      String titleString = null;
      ReceiveViewModel vm = this.viewModel;
      String subtitleDataD = null;
      // 31 = 1+2+4+8+16, so any pending bit triggers the reads.
      if((31L & dirtyFlags) != 0L) {
         String titleDataD = null;
         // 25 = 16+8+1, so the title is re-read on the initial bind, on bit 8, or on its own
         // change.
         if((dirtyFlags & 25L) != 0L) {
            // Reads the view model's title live data and registers it as field 0; its value can be
            // null, which setText receives unchanged.
            MutableLiveData subtitle = null;
            if(vm != null) {
               subtitle = vm.title;
            }

            this.updateLiveDataRegistration(0, subtitle);
            if(subtitle != null) {
               titleDataD = (String)subtitle.getValue();
            }
         }

         // 26 = 16+8+2, so the busy state is re-read on the initial bind, on bit 8, or on its own
         // change.
         if((dirtyFlags & 26L) != 0L) {
            MutableLiveData isBusy = null;
            if(vm != null) {
               isBusy = vm.isBusy();
            }

            this.updateLiveDataRegistration(1, isBusy);
            // For example, a null isBusy value unboxes to false, so the button is enabled; a true
            // value disables it.
            Boolean boolean_ = null;
            if(isBusy != null) {
               boolean_ = (Boolean)isBusy.getValue();
            }

            // The button is enabled only when ViewDataBinding.safeUnbox gives false for the busy value.
            actionButtonEnabled = !safeUnbox(boolean_);
         }

         // 28 = 16+8+4 selects the subtitle group, registered as field 2.
         if((dirtyFlags & 28L) != 0L) {
            MutableLiveData subtitle = null;
            if(vm != null) {
               subtitle = vm.subtitle;
            }

            this.updateLiveDataRegistration(2, subtitle);
            if(subtitle != null) {
               subtitleDataD = (String)subtitle.getValue();
            }
         }

         // The names cross here: titleString now holds the subtitle text and subtitleDataD the
         // title text, which matches the setText calls below.
         titleString = subtitleDataD;
         subtitleDataD = titleDataD;
      }

      // Each view is written only under its own group mask. For example, a busy-only change with
      // bits 2 leaves both texts as they were.
      if((25L & dirtyFlags) != 0L) {
         BindingAdapters.setText(this.titleText, subtitleDataD);
      }

      if((28L & dirtyFlags) != 0L) {
         BindingAdapters.setText(this.subtitleText, titleString);
      }

      if((26L & dirtyFlags) != 0L) {
         this.actionButton.setEnabled(actionButtonEnabled);
      }

      // The listener is attached once, on the initial-bind pass.
      if((dirtyFlags & 16L) != 0L) {
         this.actionButton.setOnClickListener(this.clickListener);
      }

   }

   /**
    * Any set bit counts as pending, including the initial 16, until executeBindings clears the
    * field.
    */
   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int bindingId) {
      // Field 0 sets bit 1, field 1 sets bit 2 and field 2 sets bit 4; only bindingId 0 marks
      // anything dirty.
      switch(localFieldId) {
      case 0:
         return this.onChangeTitle(bindingId);
      case 1:
         return this.onChangeSubtitle(bindingId);
      case 2:
         MutableLiveData oldField = (MutableLiveData)object;
         if(bindingId == 0) {
            synchronized(this) {
               this.dirtyFlags |= 4L;
            }

            return true;
         }

         return false;
      default:
         return false;
      }
   }
}
