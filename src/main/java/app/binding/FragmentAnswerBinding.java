/*
 * Drives the notification answer screen from a NotifyViewModel through the data binding dirty-flag
 * cycle. The constructor maps twelve views, sets the initial-bind bit and requests a rebind.
 * onFieldChange and its onChange helpers then set one bit for each observed live data.
 * executeBindings takes those bits, re-reads and re-registers only the matching live data, and
 * writes only the views in dirty groups. Status picks one of three panels and which controls are
 * enabled, the busy flag drives the refresh layout, and two answer models fill the yes and no
 * labels. Taps arrive through ClickItemListener numbers at onItemClick, which sends an answer,
 * increments the count or navigates home.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashSet;

import app.action.AppUtils;
import app.callbacks.AppConstants;
import app.dialog.ClickHandler;
import app.dialog.ClickItemListener;
import jp.taltevia.peacesigns.controls.AspectFrame;
import jp.taltevia.peacesigns.models.AnswerModel;
import jp.taltevia.peacesigns.models.NotifyModel;
import app.notify.NotifyViewModel;
import app.binding.adapter.SwipeRefreshBindings;
import jp.taltevia.peacesigns.R;

/**
 * Notification detail screen. It shows one of three panels by status, the message and thanks
 * texts, and the yes and no labels, and it sends the chosen answer.
 */
public final class FragmentAnswerBinding extends androidx.databinding.ViewDataBinding implements ClickHandler {

    /**
     * Read fresh at the start of every bind and every tap. When it is null, every live data read
     * gives null, so the count unboxes to 0 and the header panel shows with only the close button
     * enabled.
     */
    public NotifyViewModel viewModel;
    public final LinearLayout contentLayout;
    public final LinearLayout headerLayout;
    public final FlexboxLayout tagsLayout;
    /**
     * Bits 0x1 to 0x10 mark live data changes and 0x40 marks the initial bind. The higher bits
     * from 0x80 to 0x10000 are set only on the local copy inside executeBindings, never on this
     * field.
     */
    public long dirtyFlags;
    public final SwipeRefreshLayout refreshLayout;
    public final Button replyButton;
    public final TextView replyLabel;
    public final Button closeButton;
    public final TextView messageView;
    public final AspectFrame yesFrame;
    public final TextView yesLabel;
    public final AspectFrame noFrame;
    public final TextView noLabel;
    public final ClickItemListener noClickListener;
    public final ClickItemListener closeClickListener;
    public final ClickItemListener replyClickListener;
    public final ClickItemListener yesClickListener;

    /**
     * Expects a root whose tagged views fill slots 0 to 11 with the types cast below; a view of
     * another type throws ClassCastException here.
     */
    public FragmentAnswerBinding(View root) {
        // Five field ids, 0 to 4, are handled in x, one for each observed live data.
        super(null, root, 5);
        // No include or id maps are passed, so all twelve slots come from the root's tagged views
        // and each one is captured in a field below.
        final Object[] bindings = mapBindings(null, root, 12, null, null);
        final LinearLayout someLinearLayout = (LinearLayout) bindings[3];
        final LinearLayout someLinearLayout2 = (LinearLayout) bindings[1];
        final FlexboxLayout someFlexboxLayout = (FlexboxLayout) bindings[9];
        this.contentLayout = someLinearLayout;
        this.headerLayout = someLinearLayout2;
        this.tagsLayout = someFlexboxLayout;
        // This all-ones value is replaced by 0x40 before the first pass, so only 0x40 takes
        // effect.
        dirtyFlags = 0xffffffffffffffffL;
        this.contentLayout.setTag(null);
        this.headerLayout.setTag(null);
        this.tagsLayout.setTag(null);
        refreshLayout = (SwipeRefreshLayout) bindings[0];
        refreshLayout.setTag(null);
        replyButton = (Button) bindings[10];
        replyButton.setTag(null);
        replyLabel = (TextView) bindings[11];
        replyLabel.setTag(null);
        closeButton = (Button) bindings[2];
        closeButton.setTag(null);
        messageView = (TextView) bindings[4];
        messageView.setTag(null);
        yesFrame = (AspectFrame) bindings[5];
        yesFrame.setTag(null);
        yesLabel = (TextView) bindings[6];
        yesLabel.setTag(null);
        noFrame = (AspectFrame) bindings[7];
        noFrame.setTag(null);
        noLabel = (TextView) bindings[8];
        noLabel.setTag(null);
        // Stores this binding on the root view so the library can look it up from that view.
        setRootTag(root);
        // The numbers match the onClick cases: 1 close, 2 yes, 3 no, 4 reply.
        noClickListener = new ClickItemListener(this, 3);
        closeClickListener = new ClickItemListener(this, 1);
        replyClickListener = new ClickItemListener(this, 4);
        yesClickListener = new ClickItemListener(this, 2);
        synchronized (this) {
            // Every mask tested in q includes 0x40. So the first pass runs every group, including
            // the listener setup that only 0x40 triggers.
            dirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it now, so the first pass uses whatever
        // viewModel is set before that pass runs.
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including the initial 0x40, until executeBindings clears the
     * field.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works only on a local copy of the bits. Each group read can add branch bits to that copy,
     * and each write tests the same group mask as its read, so a view is touched only when its
     * group was dirty.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Clearing under the lock means a change posted during the pass sets a fresh bit and
        // causes another pass, instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final NotifyViewModel vm = this.viewModel;
        // These defaults stand when a group is skipped; the matching views are not written then,
        // so they keep their old contents.
        String replyText = null;
        String messageText = null;
        AnswerModel answerModel1 = null;
        AnswerModel answerModel2 = null;
        boolean statusIs = false;
        boolean statusIs1 = false;
        boolean statusIs2 = false;
        boolean busyValue = false;
        int headerVisibility = 0;
        int tagsVisibility = 0;
        int contentVisibility = 0;
        boolean noAnswerNull = false;
        boolean noAnswerNull2 = false;

        // Bits 0x01, 0x02, 0x04, 0x08 and 0x10 mark changes to field ids 0 to 4, and each group
        // mask adds 0x20 and 0x40. For example, 0x61 = 0x40 | 0x20 | 0x01 is the status group.
        if ((dirtyFlags & 0x7fL) != 0L) {
            // Status group, field id 0. It runs on bit 0x1 or on 0x20 or 0x40.
            if ((dirtyFlags & 0x61L) != 0L) {
                MutableLiveData countValue = null;
                if (vm != null) {
                    countValue = vm.countLiveData;
                }
                // Field id 0 here pairs with case 0 in x, which sets bit 0x1. Ids 1 to 4 below
                // follow the same pairing.
                updateLiveDataRegistration(0, countValue);
                // safeUnbox gives 0 for a null Integer. So a missing count, or a null count live
                // data, behaves as status 0.
                int status = safeUnbox(countValue != null ? (Integer) countValue.getValue() : null);
                statusIs = status == 0;
                statusIs2 = status == 2;
                statusIs1 = status == 1;

                if ((dirtyFlags & 0x61L) != 0L) {
                    if (statusIs) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }

                if ((dirtyFlags & 0x61L) != 0L) {
                    if (statusIs2) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }

                if ((dirtyFlags & 0x61L) != 0L) {
                    if (statusIs1) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }

                // Visibility 0 is View.VISIBLE and 8 is View.GONE. Exactly one panel shows for
                // status 0, 1 or 2, and none for any other value. For example, status 2 shows only
                // the tags panel and enables only the reply button.
                headerVisibility = statusIs ? View.VISIBLE : View.GONE;
                tagsVisibility = statusIs2 ? View.VISIBLE : View.GONE;
                contentVisibility = statusIs1 ? View.VISIBLE : View.GONE;
            }
            // Busy group, field id 1. A null busy value unboxes to false.
            if ((dirtyFlags & 0x62L) != 0L) {
                MutableLiveData isBusy = null;
                if (vm != null) {
                    isBusy = vm.isBusy();
                }
                // Each pass registers whatever live data the view model returns now, so a replaced
                // live data is observed from then on and the old one no longer marks bits.
                updateLiveDataRegistration(1, isBusy);
                busyValue = safeUnbox(isBusy != null ? (Boolean) isBusy.getValue() : null);
            }
            // The message and the thanks text share field id 2, so a new notify model rewrites
            // both text views in the same pass.
            if ((dirtyFlags & 0x64L) != 0L) {
                MutableLiveData notifyLiveData = null;
                if (vm != null) {
                    notifyLiveData = vm.notifyLiveData;
                }
                updateLiveDataRegistration(2, notifyLiveData);
                NotifyModel notifyModel = notifyLiveData != null
                        ? (NotifyModel) notifyLiveData.getValue()
                        : null;

                // A null notify model leaves both the message and the thanks text null.
                if (notifyModel != null) {
                    messageText = notifyModel.getMessage();
                    replyText = notifyModel.getThanksBody();
                }
            }
            // Field id 3 reads busyLiveData as the answer model for the no side; the null check
            // below chooses between its name and the no placeholder.
            if ((dirtyFlags & 0x68L) != 0L) {
                MutableLiveData yesNoAnswerModel = null;
                if (vm != null) {
                    yesNoAnswerModel = vm.busyLiveData;
                }
                updateLiveDataRegistration(3, yesNoAnswerModel);
                answerModel1 = yesNoAnswerModel != null
                        ? (AnswerModel) yesNoAnswerModel.getValue()
                        : null;
                // A null model records bit 0x10000 in the local copy; a present model records
                // 0x8000, which lets the no label read the model's name.
                noAnswerNull2 = answerModel1 == null;

                if ((dirtyFlags & 0x68L) != 0L) {
                    if (noAnswerNull2) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            // Field id 4 reads statusLiveData as the answer model for the yes side.
            if ((dirtyFlags & 0x70L) != 0L) {
                MutableLiveData answerModel = null;
                if (vm != null) {
                    answerModel = vm.statusLiveData;
                }
                updateLiveDataRegistration(4, answerModel);
                answerModel2 = answerModel != null
                        ? (AnswerModel) answerModel.getValue()
                        : null;
                // A null model records 0x100 in the local copy; a present model records 0x80,
                // which lets the yes label read the model's name.
                noAnswerNull = answerModel2 == null;

                if ((dirtyFlags & 0x70L) != 0L) {
                    if (noAnswerNull) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            }
        }

        // Bit 0x80 is set in the local copy only when statusLiveData held a model, so the name is
        // read only then. The same holds for 0x8000 and busyLiveData below.
        String answerName2 = (dirtyFlags & 0x80L) != 0L && answerModel2 != null
                ? answerModel2.getAnswerName()
                : null;
        // This is read only when 0x8000 was recorded, so getAnswerName is never called on a null
        // model.
        String noAnswerText = (dirtyFlags & 0x8000L) != 0L && answerModel1 != null
                ? answerModel1.getAnswerName()
                : null;
        // When the group is not dirty the value is forced to null. It is not written either,
        // because the write below checks the same mask.
        if ((dirtyFlags & 0x70L) != 0L) {
            if (noAnswerNull) {
                // Without a yes model the label gets its own placeholder string. The no label
                // below uses a different one.
                answerName2 = yesLabel.getResources().getString(R.string.answer_yes_default);
            }
        } else {
            answerName2 = null;
        }
        // The no label follows the same pattern as the yes label. For example, bits 0x48 with a
        // null busyLiveData model end with the answer_no_default string, and with a model they end
        // with that model's answer name.
        if ((dirtyFlags & 0x68L) != 0L) {
            if (noAnswerNull2) {
                noAnswerText = noLabel.getResources().getString(R.string.answer_no_default);
            }
        } else {
            noAnswerText = null;
        }

        // The enabled states follow the panels: status 0 enables close, 1 enables both the yes and
        // no frames, and 2 enables reply. For status 3 every panel is gone and all four controls
        // are disabled.
        if ((dirtyFlags & 0x61L) != 0L) {
            contentLayout.setVisibility(contentVisibility);
            headerLayout.setVisibility(headerVisibility);
            tagsLayout.setVisibility(tagsVisibility);
            replyButton.setEnabled(statusIs2);
            closeButton.setEnabled(statusIs);
            yesFrame.setEnabled(statusIs1);
            noFrame.setEnabled(statusIs1);
        }
        if ((dirtyFlags & 0x62L) != 0L) {
            // Both calls take the busy value, so refreshing and the enabled state always change
            // together.
            SwipeRefreshBindings.setRefreshing(refreshLayout, busyValue);
            refreshLayout.setEnabled(busyValue);
        }
        // The listeners and the refresh hookup depend on 0x40 alone, so they are applied only on
        // the first pass.
        if ((dirtyFlags & 0x40L) != 0L) {
            SwipeRefreshBindings.bindRefresh(refreshLayout);
            replyButton.setOnClickListener(replyClickListener);
            closeButton.setOnClickListener(closeClickListener);
            yesFrame.setOnClickListener(yesClickListener);
            noFrame.setOnClickListener(noClickListener);
        }
        // replyLabel gets the thanks body and messageView the message; both become null text when
        // the notify model is null.
        if ((dirtyFlags & 0x64L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(replyLabel, replyText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(messageView, messageText);
        }
        // The yes label is written only when field id 4 or an initial bit is dirty, so a change to
        // the no model leaves it untouched.
        if ((dirtyFlags & 0x70L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(yesLabel, answerName2);
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(noLabel, noAnswerText);
        }
    }

    /**
     * Called by the library when an observed live data changes. Returning true asks it to schedule
     * a rebind; returning false marks nothing.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object field, int updatingIndex) {
        switch (localFieldId) {
            case 0: {
                MutableLiveData vmCountLiveData = (MutableLiveData) field;
                return onChangeStatus(updatingIndex);
            }
            case 1: {
                MutableLiveData vmIsBusy = (MutableLiveData) field;
                return onChangeBusy(updatingIndex);
            }
            case 2: {
                MutableLiveData vmNotifyLiveData = (MutableLiveData) field;
                return onChangeNotify(updatingIndex);
            }
            case 3: {
                MutableLiveData vmBusyLiveData = (MutableLiveData) field;
                return onChangeAnswerModel(updatingIndex);
            }
            case 4: {
                MutableLiveData vmStatusLiveData = (MutableLiveData) field;
                // Same rule as the onChange helpers: only index 0 marks the field's bit, here
                // 0x10.
                if (updatingIndex == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x10L;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x8, the busyLiveData group that feeds the no label.
     */
    public final boolean onChangeAnswerModel(int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    /**
     * For field id 1, index 0 sets bit 0x2, so the next pass re-reads only the busy group and
     * rewrites only the refresh layout.
     */
    public final boolean onChangeBusy(int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    /**
     * For field id 2, bit 0x4 makes the next pass re-read the notify model and rewrite both text
     * views.
     */
    public final boolean onChangeNotify(int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * For field id 0, bit 0x1 re-runs the status group, which rewrites all three panels and all
     * four enabled states; any index other than 0 returns false.
     */
    public final boolean onChangeStatus(int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when a view whose listener carries this number is tapped. Each case reads viewModel at
     * tap time, not at bind time, so the answer sent is the model current at that moment.
     */
    @Override
    public final void onItemClick(int flag) {
        NotifyViewModel vm;
        AnswerModel answerModel;
        MutableLiveData viewModel1;
        // Cases 2 and 3 break to the shared sendAnswer call at the end: yes uses the
        // statusLiveData model and no uses the busyLiveData model. A null view model, live data or
        // model returns without sending.
        switch (flag) {
            // Close: the only effect is incrementCount, and nothing is sent.
            case 1: {
                NotifyViewModel vm3 = this.viewModel;
                if (vm3 == null) {
                    return;
                }
                // The close tap only increments the count on the view model.
                vm3.incrementCount();
                return;
            }
            // Yes: takes the model now in statusLiveData, the same model whose name fills the yes
            // label.
            case 2: {
                vm = this.viewModel;
                if (vm == null) {
                    return;
                }
                viewModel1 = vm.statusLiveData;
                if (viewModel1 == null) {
                    return;
                }
                answerModel = (AnswerModel) viewModel1.getValue();
                if (answerModel == null) {
                    return;
                }
                break;
            }
            // No: the same path as yes, but with busyLiveData, which also feeds the no label.
            case 3: {
                vm = this.viewModel;
                if (vm == null) {
                    return;
                }
                viewModel1 = vm.busyLiveData;
                if (viewModel1 == null) {
                    return;
                }
                answerModel = (AnswerModel) viewModel1.getValue();
                if (answerModel == null) {
                    return;
                }
                break;
            }
            case 4: {
                NotifyViewModel vm2 = this.viewModel;
                if (vm2 != null) {
                    // reading the field initializes AppConstants
                    HashSet entries = AppConstants.entries;
                    // navigateToHome receives the view model; with a null view model the reply tap
                    // does nothing.
                    AppUtils.navigateToHome(vm2);
                }
                return;
            }
            // Any other number is ignored.
            default:
                return;
        }
        // Reached only from cases 2 and 3, where vm and answerModel are both non-null by the
        // checks above.
        vm.sendAnswer(answerModel.getAnswerCD());
    }
}
