/*
 * Shows a confirm card in which the message LiveData fills titleText, the title LiveData fills
 * subtitleText, and the status LiveData picks a read or unread icon. LiveData emissions arrive at
 * onFieldChange, which ORs one bit per local field under the lock. executeBindings takes and
 * clears the bits, re-registers each LiveData whose bit is set and writes only the matching view.
 * The constructor sets the initial-bind bit, so the first pass reads all three values.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import app.binding.adapter.BindingAdapters;
import androidx.lifecycle.MutableLiveData;
import androidx.appcompat.content.res.AppCompatResources;
import app.notify.NotifyConfirmViewModel;
import jp.taltevia.peacesigns.R;

/**
 * Binds a NotifyConfirmViewModel's message, status and title to two text views and a status icon.
 */
public final class FragmentNotifyConfirmBindingImpl extends FragmentNotifyConfirmBinding {
   /**
    * Filled once in the static initializer and shared by every instance.
    */
   public static final SparseIntArray viewIdToIndex = new SparseIntArray();
   public final ImageView iconView;
   /**
    * Every read and write of this field shown here is inside synchronized(this), except the
    * constructor's first assignment.
    */
   public long dirtyFlags;
   public final TextView subtitleText;
   public final TextView titleText;

   static {
      viewIdToIndex.put(R.id.cancel, 4);
   }

   public FragmentNotifyConfirmBindingImpl(View root) {
      super((Object)null, root, 3);
      // All bits stay set until the views are wired, then are replaced by 16 before requestRebind() runs.
      this.dirtyFlags = -1L;
      // Five view slots; the one mapped id lands in slot 4.
      Object[] bindings = mapBindings(null, root, 5, null, viewIdToIndex);
      // This cast fails if the view with id cancel is not a Button.
      Button chevronView = (Button)bindings[4];
      ((FlexboxLayout)bindings[0]).setTag((Object)null);
      this.titleText = (TextView)bindings[1];
      this.titleText.setTag((Object)null);
      this.iconView = (ImageView)bindings[2];
      this.iconView.setTag((Object)null);
      this.subtitleText = (TextView)bindings[3];
      this.subtitleText.setTag((Object)null);
      this.setRootTag(root);
      synchronized(this) {
         this.dirtyFlags = 16L;
      }

      this.requestRebind();
   }

   /**
    * The argument is the bindingId that onFieldChange passes along; any value but 0 returns false
    * and leaves the bits alone.
    */
   public final boolean onChangeSubtitleState(int localFieldId) {
      // Reached for local field 1 (vm.status) and sets bit 2.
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
    * Follows the same rule as onChangeSubtitleState, but sets bit 1 instead.
    */
   public final boolean onChangeTitleState(int localFieldId) {
      // Reached for local field 0 (vm.message) and sets bit 1.
      if(localFieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   // Dirty bits: 1 message, 2 status, 4 title, 16 initial bind; 32/64 record the chosen icon.
   @Override
   public final void executeBindings() {
      long dirtyFlags;
      // Snapshot and clear under the lock, so changes that arrive mid-bind are kept for the next
      // pass.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      String titleText = null;
      Drawable iconDrawable = null;
      NotifyConfirmViewModel vm = this.viewModel;
      String value = null;
      // Worked case: a status emission alone leaves dirtyFlags at 2. Both 2 & 25 and 2 & 28 are 0,
      // while 2 & 26 is 2, so only the status is re-read and only iconView is rewritten.
      if((31L & dirtyFlags) != 0L) {
         // 25 = 16+8+1, so the message is re-read on the initial bind, on bit 8, or on its own
         // change; it goes to titleText.
         if((dirtyFlags & 25L) != 0L) {
            MutableLiveData messageValue = null;
            if(vm != null) {
               messageValue = vm.message;
            }

            // With no view model this registers null for field 0, and titleText stays null, which
            // is still written below.
            this.updateLiveDataRegistration(0, messageValue);
            if(messageValue != null) {
               titleText = (String)messageValue.getValue();
            }
         }

         if((dirtyFlags & 26L) != 0L) {
            MutableLiveData value1 = null;
            if(vm != null) {
               value1 = vm.status;
            }

            this.updateLiveDataRegistration(1, value1);
            Short shortDataD = null;
            if(value1 != null) {
               // The status LiveData must hold a Short or null; any other type makes this cast
               // throw.
               shortDataD = (Short)value1.getValue();
            }

            // A null status counts as 0, so only a status of 2 selects the first drawable.
            boolean read = (short)(shortDataD != null?shortDataD.shortValue():0) == 2;
            // Bits 32 and 64 go into the local copy only and never reach this.dirtyFlags.
            if((dirtyFlags & 26L) != 0L) {
               if(read) {
                  dirtyFlags |= 64L;
               } else {
                  dirtyFlags |= 32L;
               }
            }

            int drawableId;
            if(read) {
               drawableId = R.drawable.ic_confirm_read;
            } else {
               drawableId = R.drawable.ic_confirm_unread;
            }

            // The drawable is loaded from iconView's context on every pass with bit 2, 8 or 16.
            iconDrawable = AppCompatResources.getDrawable(this.iconView.getContext(), drawableId);
         }

         // 28 = 16+8+4; vm.title feeds subtitleText, not titleText.
         if((dirtyFlags & 28L) != 0L) {
            MutableLiveData titleValue = null;
            if(vm != null) {
               titleValue = vm.title;
            }

            this.updateLiveDataRegistration(2, titleValue);
            if(titleValue != null) {
               value = (String)titleValue.getValue();
            }
         }
      }

      // Each write uses the same mask as the read that filled its value, so the null defaults
      // above replace a view's content only when that read ran.
      if((25L & dirtyFlags) != 0L) {
         BindingAdapters.setText(this.titleText, titleText);
      }

      if((26L & dirtyFlags) != 0L) {
         this.iconView.setImageDrawable(iconDrawable);
      }

      if((28L & dirtyFlags) != 0L) {
         BindingAdapters.setText(this.subtitleText, value);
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
      // Field 0 sets bit 1, field 1 sets bit 2 and field 2 sets bit 4; only bindingId 0 counts.
      switch(localFieldId) {
      case 0:
         return this.onChangeTitleState(bindingId);
      case 1:
         return this.onChangeSubtitleState(bindingId);
      // Case 2 handles the title LiveData, registered at index 2; its bit 4 feeds only
      // subtitleText.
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
