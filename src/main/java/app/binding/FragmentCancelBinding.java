/*
 * Binds a scroll view of three buttons to a FaqViewModel and turns their taps into FAQ, back and
 * home navigation. The constructor maps the buttons, gives each one a ClickItemListener with a
 * fixed id and marks bit 2 dirty. The first executeBindings pass attaches those listeners, after
 * which taps reach onItemClick with the matching id. Nothing is observed, so later passes have
 * nothing to do.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import app.action.AppUtils;
import app.dialog.ClickHandler;
import app.dialog.ClickItemListener;
import app.faq.FaqViewModel;

/**
 * Three link buttons with no observed fields, so only clicks matter.
 */
public final class FragmentCancelBinding extends androidx.databinding.ViewDataBinding implements ClickHandler {
   public final Button contactButton;
   public final ClickItemListener contactClickListener;
   public final Button faqButton;
   public final ClickItemListener faqClickListener;
   /**
    * Guarded by the binding's lock. It starts at -1, and the constructor lowers it to 2 before the
    * first rebind.
    */
   public long dirtyFlags;
   public final Button termsButton;
   public final ClickItemListener termsClickListener;
   public FaqViewModel viewModel;

   public FragmentCancelBinding(View root) {
      // There are zero local fields, so x always returns false and only the initial bind does
      // work.
      super(null, root, 0);
      this.dirtyFlags = -1L;
      // No views are found by id, so the id table is null. The four slots are the scroll view root
      // and the three buttons.
      Object[] bindings = mapBindings(null, root, 4, null, (SparseIntArray)null);
      ((ScrollView)bindings[0]).setTag((Object)null);
      this.faqButton = (Button)bindings[1];
      this.faqButton.setTag((Object)null);
      this.contactButton = (Button)bindings[2];
      this.contactButton.setTag((Object)null);
      this.termsButton = (Button)bindings[3];
      this.termsButton.setTag((Object)null);
      this.setRootTag(root);
      // Ids 2, 1 and 3 pick the contact, FAQ and terms cases in onClick.
      this.contactClickListener = new ClickItemListener(this, 2);
      this.faqClickListener = new ClickItemListener(this, 1);
      this.termsClickListener = new ClickItemListener(this, 3);
      synchronized(this) {
         // Only bit 2 is pending after construction, so q attaches the listeners on that first
         // pass.
         this.dirtyFlags = 2L;
      }

      // requestRebind schedules the pass that reads bit 2 rather than running it inline.
      this.requestRebind();
   }

   @Override
   public final void onItemClick(int id) {
      // Contact (2) navigates back and terms (3) navigates home; a null viewModel makes every
      // click do nothing.
      switch(id) {
      case 1:
         FaqViewModel vm2 = this.viewModel;
         if(vm2 != null) {
            // The FAQ page opens through AppUtils with a fixed address.
            AppUtils.openUrl(vm2, "https://app.example/faq/");
            return;
         }
         break;
      case 2:
         FaqViewModel vm1 = this.viewModel;
         if(vm1 != null) {
            AppUtils.navigateBack(vm1);
            return;
         }
         break;
      case 3:
         FaqViewModel vm3 = this.viewModel;
         if(vm3 != null) {
            AppUtils.navigateToHome(vm3);
            return;
         }
      }

   }

   // Only the initial bind (bit 2) attaches the click listeners.
   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      if((dirtyFlags & 2L) != 0L) {
         this.faqButton.setOnClickListener(this.faqClickListener);
         this.contactButton.setOnClickListener(this.contactClickListener);
         this.termsButton.setOnClickListener(this.termsClickListener);
      }

   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         // True from construction until the first pass clears the bits, and false afterwards,
         // since nothing sets them again.
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int bindingId) {
      return false;
   }
}
