/*
 * The two buttons go back, or log an analytics event and then open the billing screen. The
 * constructor maps five views, sets the initial-bind bit 8 and requests a rebind. Live data
 * changes set bit 1 or 2 through onFieldChange, and executeBindings re-reads and rewrites only
 * those groups. The view model is read fresh at each bind and at each tap.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.AppUtils;
import app.binding.adapter.BindingAdapters;
import androidx.lifecycle.MutableLiveData;
import app.billing.PlanInfoViewModel;
import app.dialog.ClickHandler;
import app.dialog.ClickItemListener;
import jp.taltevia.peacesigns.MyApplication;
import app.util2.AppHelper;
import jp.taltevia.peacesigns.R;

/**
 * Binds a PlanInfoViewModel's plan name and trial message and routes two button clicks.
 */
public final class FragmentBillConfirmBinding extends androidx.databinding.ViewDataBinding implements ClickHandler {
   public final ClickItemListener primaryClickListener;
   public final Button primaryButton;
   public final ClickItemListener secondaryClickListener;
   public final Button secondaryButton;
   /**
    * Bits 1 and 2 mark changes to the plan name and trial message, and 8 marks the initial bind.
    * Bit 4 is never set by the code here.
    */
   public long dirtyFlags;
   public final TextView subtitleText;
   public final TextView titleText;
   /**
    * When this is null, both texts bind to null and both buttons do nothing.
    */
   public PlanInfoViewModel viewModel;

   /**
    * Expects a LinearLayout at slot 0, text views at slots 1 and 2, and buttons at slots 3 and 4;
    * another type throws ClassCastException.
    */
   public FragmentBillConfirmBinding(View root) {
      super(null, root, 2);
      // All bits stay set until the views are mapped; they are replaced by 8 under the lock before
      // the first rebind is requested.
      this.dirtyFlags = -1L;
      // No id map is passed; all five slots are cast and tagged below.
      Object[] bindings = mapBindings(null, root, 5, null, (SparseIntArray)null);
      ((LinearLayout)bindings[0]).setTag((Object)null);
      this.subtitleText = (TextView)bindings[2];
      this.subtitleText.setTag((Object)null);
      this.titleText = (TextView)bindings[1];
      this.titleText.setTag((Object)null);
      this.primaryButton = (Button)bindings[3];
      this.primaryButton.setTag((Object)null);
      this.secondaryButton = (Button)bindings[4];
      this.secondaryButton.setTag((Object)null);
      this.setRootTag(root);
      // Ids 2 and 1 select the matching cases in onClick.
      this.secondaryClickListener = new ClickItemListener(this, 2);
      this.primaryClickListener = new ClickItemListener(this, 1);
      synchronized(this) {
         this.dirtyFlags = 8L;
      }

      // Schedules the first pass instead of running it, so a viewModel set before that pass is
      // picked up.
      this.requestRebind();
   }

   /**
    * An argument of 0 sets bit 1, so the next pass re-reads planName only; any other value returns
    * false.
    */
   public final boolean onChangeViewModelTitle(int id) {
      if(id == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final void onItemClick(int id) {
      // Nothing happens while viewModel is null, including the analytics event in case 2.
      switch(id) {
      // Primary button: goes back. A null model falls through to break, and the method ends with
      // no effect.
      case 1:
         PlanInfoViewModel vm1 = this.viewModel;
         if(vm1 != null) {
            AppUtils.navigateBack(vm1);
            return;
         }
         break;
      case 2:
         PlanInfoViewModel vm2 = this.viewModel;
         if(vm2 != null) {
            // The logging call comes before navigation.
            AppHelper.logAnalyticsEventWithCallback((MyApplication)MyApplication.appContext, "ps-settlement-step2", null, null);
            // Navigates along the action from this screen to the billing screen, using the view
            // model passed in.
            AppUtils.navigateTo(R.id.action_billConfirmFragment_to_billingFragment, vm2);
            return;
         }
      }

   }

   // Dirty bits: 1 title, 2 subtitle, 8 initial bind.
   @Override
   public final void executeBindings() {
      // Snapshot and clear under the lock, so a change that arrives during the pass sets bits for
      // another pass.
      long dirtyFlags;
      // Snapshot and clear under the lock, so changes that arrive mid-bind are kept for the next
      // pass.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      // Both stay null when their group is skipped. The setText calls test the same masks, so a
      // skipped view keeps its current text.
      String subTitle = null;
      PlanInfoViewModel model = this.viewModel;
      String title = null;
      // 15 = 1+2+4+8, so any pending bit triggers the reads.
      if((15L & dirtyFlags) != 0L) {
         String titleString = null;
         // 13 = 8+4+1, so the plan name is re-read on the initial bind, on bit 4, or on its own
         // change.
         if((dirtyFlags & 13L) != 0L) {
            MutableLiveData titleState = null;
            if(model != null) {
               titleState = model.planName;
            }

            this.updateLiveDataRegistration(0, titleState);
            if(titleState != null) {
               titleString = (String)titleState.getValue();
            }
         }

         // 14 = 8+4+2, so the trial message follows the same rule with bit 2.
         if((dirtyFlags & 14L) != 0L) {
            MutableLiveData subTitleState = null;
            if(model != null) {
               subTitleState = model.trialMessage;
            }

            this.updateLiveDataRegistration(1, subTitleState);
            if(subTitleState != null) {
               subTitle = (String)subTitleState.getValue();
            }
         }

         // When bit 1, 4 or 8 is clear, title stays null here, but it is not written because the
         // title write checks mask 13.
         title = titleString;
      }

      // For example, bits 2 alone (a trial message change) write subtitleText and leave titleText
      // as it was.
      if((13L & dirtyFlags) != 0L) {
         BindingAdapters.setText(this.titleText, title);
      }

      if((14L & dirtyFlags) != 0L) {
         BindingAdapters.setText(this.subtitleText, subTitle);
      }

      // Both click listeners are attached once, on the initial-bind pass.
      if((8L & dirtyFlags) != 0L) {
         this.primaryButton.setOnClickListener(this.primaryClickListener);
         this.secondaryButton.setOnClickListener(this.secondaryClickListener);
      }

   }

   /**
    * Any set bit counts as pending, including the initial 8, until executeBindings clears the
    * field.
    */
   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   /**
    * Returning true asks the library to schedule a rebind; returning false leaves the bits
    * unchanged.
    */
   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int bindingId) {
      // Field 0 sets bit 1 and field 1 sets bit 2; any other bindingId returns false.
      switch(localFieldId) {
      case 0:
         return this.onChangeViewModelTitle(bindingId);
      case 1:
         MutableLiveData oldField = (MutableLiveData)object;
         if(bindingId == 0) {
            synchronized(this) {
               this.dirtyFlags |= 2L;
            }

            return true;
         }

         return false;
      default:
         return false;
      }
   }
}
