/*
 * Data binding for a screen with two buttons and an image. The constructor captures the views,
 * builds one ClickItemListener per button and requests a first rebind. executeBindings observes
 * the view model's isBusy LiveData under field id 0. Each busy change therefore comes back through
 * onFieldChange, sets bit 0x1 and re-runs the enabled-state update. onItemClick cancels the API
 * client's current call, marks the client cancelled and navigates back.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;

import app.action.AppUtils;
import app.auth.PeaceSignsApi;
import app.callbacks.AppConstants;
import app.dialog.ClickHandler;
import app.dialog.ClickItemListener;
import jp.taltevia.peacesigns.models.ViewModel;
import login.ReceiverPresenter;
import app.util2.ApiClient;
import jp.taltevia.peacesigns.R;

/**
 * Two buttons that are both disabled while the view model reports busy. Both taps run the same
 * steps in onClick.
 */
public final class FragmentAcceptBindingImpl extends FragmentAcceptBinding implements ClickHandler {

    /**
     * Shared by all instances, and filled once in the static block before any constructor runs.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts with all bits set; the constructor narrows it to 0x4 before the first rebind.
     */
    public long dirtyFlags = -1L;
    public final Button firstButton;
    public final Button secondButton;
    public final ClickItemListener secondClickListener;
    public final ClickItemListener firstClickListener;

    static {
        // Puts the view with this id into slot 3 of the bindings array, where it is read as the
        // image view.
        sViewsWithIds.put(R.id.diplomacyImage, 3);
    }

    public FragmentAcceptBindingImpl(View root) {
        // 1 is the number of observed LiveData fields, matching the single registration in
        // executeBindings.
        super(null, root, 1);
        // Four slots: the root, the two buttons and the image view.
        final Object[] bindings = mapBindings(null, root, 4, null, sViewsWithIds);
        // the image view is mapped but not bound to anything
        final ImageView imageView = (ImageView) bindings[3];
        ((LinearLayout) bindings[0]).setTag(null);
        firstButton = (Button) bindings[1];
        firstButton.setTag(null);
        secondButton = (Button) bindings[2];
        secondButton.setTag(null);
        // Stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        // The numbers 2 and 1 match the cases in onClick. Both cases cancel any job and navigate
        // back.
        secondClickListener = new ClickItemListener(this, 2);
        firstClickListener = new ClickItemListener(this, 1);
        synchronized (this) {
            // Bit 0x4 is set only here, so listeners are attached on the first pass. Later busy
            // changes set 0x1, which touches only the enabled state.
            dirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True until a pass has taken and cleared the flags.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Flags are taken and reset under the lock, so a busy change that arrives mid-pass sets a
        // bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ViewModel vm = this.viewModel;
        MutableLiveData isBusy = null;
        boolean isBusyValue = false;

        // Mask 0x7 covers bits 0x1, 0x2 and 0x4. After construction only 0x1 and 0x4 are ever set,
        // so a busy change or the first pass enters here.
        if ((dirtyFlags & 0x7L) != 0L) {
            if (vm != null) {
                isBusy = vm.isBusy();
            }
            // Field id 0 is the one handled in x, which marks bit 0x1.
            updateLiveDataRegistration(0, isBusy);
            // The reading is negated, so isBusyValue holds the enabled state: a busy view model
            // disables both buttons.
            isBusyValue = !safeUnbox(isBusy != null ? (Boolean) isBusy.getValue() : null);
        }

        // Example: a null view model or a null value unboxes to false, which gives true here, so
        // both buttons are enabled.
        if ((dirtyFlags & 0x7L) != 0L) {
            firstButton.setEnabled(isBusyValue);
            secondButton.setEnabled(isBusyValue);
        }

        if ((dirtyFlags & 0x4L) != 0L) {
            firstButton.setOnClickListener(firstClickListener);
            secondButton.setOnClickListener(secondClickListener);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object field, int updatingIndex) {
        switch (localFieldId) {
            case 0: {
                MutableLiveData isBusy = (MutableLiveData) field;
                // Only updatingIndex 0 marks the binding dirty. Any other index reports no change.
                if (updatingIndex == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onItemClick(int flag) {
        ReceiverPresenter viewModel;
        // Cases 1 and 2 run the same steps; any other flag does nothing.
        switch (flag) {
            case 1: {
                viewModel = this.viewModel;
                // Without a presenter, the tap does nothing, not even the cancel.
                if (viewModel == null) {
                    return;
                }
                ApiClient client = PeaceSignsApi.instance.client;
                okhttp3.Call job = client.getCurrentCall();
                // A running job is cancelled and the client is marked active before leaving the
                // screen. With no job, only the flag is set.
                if (job != null) {
                    job.cancel();
                }
                client.setCanceled(true);
                // reading the field initializes AppConstants
                HashSet entries = AppConstants.entries;
                AppUtils.navigateBack(viewModel);
                return;
            }
            case 2: {
                viewModel = this.viewModel;
                if (viewModel == null) {
                    return;
                }
                // Same sequence as case 1: cancel the current call if there is one, set the
                // cancelled flag, then navigate back.
                ApiClient client = PeaceSignsApi.instance.client;
                okhttp3.Call job = client.getCurrentCall();
                if (job != null) {
                    job.cancel();
                }
                client.setCanceled(true);
                HashSet entries = AppConstants.entries;
                AppUtils.navigateBack(viewModel);
            }
        }
    }
}
