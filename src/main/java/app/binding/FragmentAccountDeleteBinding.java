/*
 * Data binding for a screen of three buttons with no observed data. The constructor captures the
 * root and the buttons, builds one ClickItemListener per button and requests a single rebind that
 * attaches them. onItemClick reads the view model at tap time, so a viewModel set after binding
 * still takes effect. While it is null, taps do nothing.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.core.widget.NestedScrollView;

import java.util.HashSet;

import app.action.AppUtils;
import app.callbacks.AppConstants;
import app.callbacks.SingleArgCallback;
import app.dialog.ClickHandler;
import app.dialog.ClickItemListener;
import app.faq.AccountViewModel;
import jp.taltevia.peacesigns.R;

/**
 * Three help buttons. The first opens a support page, the second navigates back, and the third
 * shows a dialog.
 */
public final class FragmentAccountDeleteBinding extends androidx.databinding.ViewDataBinding implements ClickHandler {

    public final ClickItemListener firstClickListener;
    public final ClickItemListener secondClickListener;
    public final ClickItemListener thirdClickListener;
    /**
     * Read only in onItemClick; assigning it does not mark the binding dirty.
     */
    public AccountViewModel viewModel;
    /**
     * Starts with all bits set; the constructor narrows it to 0x2 before the first rebind.
     */
    public long dirtyFlags = -1L;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;

    public FragmentAccountDeleteBinding(View root) {
        // 0 is the count of observed LiveData fields; none are registered here.
        super(null, root, 0);
        // Four slots: the scroll view root and the three buttons. No extra id map is needed.
        final Object[] bindings = mapBindings(null, root, 4, null, null);
        ((NestedScrollView) bindings[0]).setTag(null);
        firstButton = (Button) bindings[1];
        firstButton.setTag(null);
        secondButton = (Button) bindings[2];
        secondButton.setTag(null);
        thirdButton = (Button) bindings[3];
        thirdButton.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // The numbers 1 to 3 match the branches of onClick, in button order.
        firstClickListener = new ClickItemListener(this, 1);
        secondClickListener = new ClickItemListener(this, 2);
        thirdClickListener = new ClickItemListener(this, 3);
        synchronized (this) {
            // Only bit 0x2 is set, and x never marks anything. So the listeners are attached on
            // the first pass, and later passes change nothing.
            dirtyFlags = 0x2L;
        }
        // Schedules the first executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True only until the first pass clears the flags, since nothing sets them again.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        if ((dirtyFlags & 0x2L) != 0L) {
            firstButton.setOnClickListener(firstClickListener);
            secondButton.setOnClickListener(secondClickListener);
            thirdButton.setOnClickListener(thirdClickListener);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object field, int updatingIndex) {
        // No fields are registered, so there is never a change to report.
        return false;
    }

    @Override
    public final void onItemClick(int flag) {
        AccountViewModel vm;
        // The nesting tests flag 1 first, then 2, then 3; any other flag falls through with no
        // action.
        if (flag != 1) {
            if (flag != 2) {
                // dialogShown is set before the dialog opens and is not cleared in this class.
                // Repeated taps therefore show the dialog once per view model.
                if ((flag == 3) && (vm = this.viewModel) != null && !vm.dialogShown) {
                    vm.dialogShown = true;
                    // reading the field initializes AppConstants
                    HashSet entries = AppConstants.entries;
                    // The ids of the dialog's cancel and OK views go to showDialog along with the
                    // layout. The callback is a SingleArgCallback built from 4 and the view model.
                    Integer[] items = new Integer[]{
                            R.id.btnCancel,
                            R.id.btnOk
                    };
                    AppUtils.showDialog(
                            vm, R.layout.dialog_account_delete, null, items, new SingleArgCallback(4, vm));
                }
            } else if ((vm = this.viewModel) != null) {
                // Each branch does nothing when no view model is set.
                HashSet entries = AppConstants.entries;
                AppUtils.navigateBack(vm);
            }
        } else if ((vm = this.viewModel) != null) {
            HashSet entries = AppConstants.entries;
            String url = "https://support.google.com/googleplay/answer/7018481?hl=ja&co=GENIE.Platform%3DAndroid";
            AppUtils.openUrl(vm, url);
        }
    }
}
