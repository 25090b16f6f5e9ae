/*
 * Shows one received urgent notification in one of two layouts and, from the title row, opens its
 * answer screen. Each pass with a 0x5 bit reads the UrgentReceiveModel once and formats the
 * estimate and response times from string-resource patterns through AppHelper. Whether answerName
 * is null then makes exactly one of the title and detail layouts visible. The constructor maps
 * nine tagged views, wraps itself in a ClickItemListener and schedules the first pass with 0x4,
 * while setPresenter only records the view model for onItemClick. dirtyFlags is shared between the
 * setters and the binding pass, and is always touched under the object's lock.
 */
package app.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;

import app.action.AppUtils;
import app.callbacks.AppConstants;
import app.dialog.ClickHandler;
import app.dialog.ClickItemListener;
import jp.taltevia.peacesigns.R;
import jp.taltevia.peacesigns.models.UrgentReceiveModel;
import app.notification.ReceiveViewModel;
import org.threeten.bp.LocalDateTime;
import app.util2.AppHelper;

/**
 * Row for an urgent receive item. Unanswered items show the question and estimate in a tappable
 * title row. Answered ones show the question, answer, estimate and response time.
 */
public final class ItemUrgentReceiveBinding extends androidx.databinding.ViewDataBinding implements ClickHandler {

    /**
     * Zero, set in the static block at the end of the class, and the masks in executeBindings are
     * compared with it.
     */
    public static final int NO_FLAGS;

    /**
     * Created once in the constructor with this handler and attached to titleLayout on a pass with
     * 0x4.
     */
    public final ClickItemListener titleClickListener;
    public ReceiveViewModel presenter;
    /**
     * Assigning urgentModel directly sets no flag, so the views follow it only on a pass whose
     * flags have a 0x5 bit.
     */
    public UrgentReceiveModel urgentModel;
    /**
     * -1 marks every bit until the constructor narrows it to 0x4.
     */
    public long dirtyFlags = -1L;
    public final FrameLayout detailLayout;
    public final FrameLayout titleLayout;
    public final TextView answerView;
    public final TextView estimateView;
    public final TextView questionView;
    public final TextView responseView;
    public final TextView subtitleView;
    public final TextView titleView;

    public ItemUrgentReceiveBinding(View root) {
        super(null, root, 0);
        // Nine tagged views in order: the root, then the title row with its title and subtitle,
        // then the detail row with question, answer, estimate and response. The root's tag is
        // cleared, but the root is not kept in a field.
        final Object[] bindings = mapBindings(null, root, 9, null, null);
        ((FrameLayout) bindings[0]).setTag(null);
        titleLayout = (FrameLayout) bindings[1];
        titleLayout.setTag(null);
        titleView = (TextView) bindings[2];
        titleView.setTag(null);
        subtitleView = (TextView) bindings[3];
        subtitleView.setTag(null);
        detailLayout = (FrameLayout) bindings[4];
        detailLayout.setTag(null);
        questionView = (TextView) bindings[5];
        questionView.setTag(null);
        answerView = (TextView) bindings[6];
        answerView.setTag(null);
        estimateView = (TextView) bindings[7];
        estimateView.setTag(null);
        responseView = (TextView) bindings[8];
        responseView.setTag(null);
        setRootTag(root);
        // Built before the first rebind request, so executeBindings has a listener to attach.
        titleClickListener = new ClickItemListener(this, 1);
        synchronized (this) {
            // 0x4 is the first-pass flag. It lies in mask 0x5, so all text gets filled, and it is
            // the only bit that attaches the click listener.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public final void setPresenter(ReceiveViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 0x2 lies outside both masks, 0x5 and 0x4, so a new presenter updates no views.
            // The presenter is read only in onClick.
            dirtyFlags |= 0x2L;
        }
        // Reports property 2 as changed to observers, and requestRebind then schedules a pass.
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Read under the lock that executeBindings takes to clear the flags, so a bit set by
        // setPresenter is seen here.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The field is cleared as soon as it is copied, so a bit set while this pass runs
            // schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        UrgentReceiveModel urgentModel = this.urgentModel;
        int detailVisibility = 0;
        int titleVisibility = 0;
        boolean noAnswer = false;
        String responseStr = null;
        String estimateStr = null;
        String subtitleStr = null;
        LocalDateTime estimate = null;
        LocalDateTime response = null;
        String question = null;
        String answer = null;
        // NO_FLAGS is 0, so this is a plain test for any set bit.
        if ((dirtyFlags & 0x5L) != NO_FLAGS) {
            if (urgentModel != null) {
                answer = urgentModel.getAnswerName();
                response = urgentModel.getResponseTime();
                question = urgentModel.getQuestionName();
                estimate = urgentModel.getEstimateTime();
            }
            // A null model leaves answer null, so an item without a model is treated as unanswered
            // and shows the title row.
            noAnswer = answer == null;

            // The response time uses its own pattern. The estimate and the subtitle use the same
            // pattern id with the same estimate value.
            String formatSafeFormat = responseView.getResources().getString(R.string.format_response_time);
            // formatDateWithPattern gets null when the model or its time is missing, and what it
            // returns then is up to AppHelper.
            responseStr = AppHelper.formatDateWithPattern(formatSafeFormat, response);

            String estimateSafeFormat = estimateView.getResources().getString(R.string.format_estimate_time);
            estimateStr = AppHelper.formatDateWithPattern(estimateSafeFormat, estimate);
            String estimateSafeFormat2 = subtitleView.getResources().getString(R.string.format_estimate_time);
            subtitleStr = AppHelper.formatDateWithPattern(estimateSafeFormat2, estimate);

            if ((dirtyFlags & 0x5L) != NO_FLAGS) {
                if (noAnswer) {
                    dirtyFlags |= 0x50L;
                } else {
                    dirtyFlags |= 0x28L;
                }
            }

            // unanswered items show the title row, answered ones the detail row
            titleVisibility = noAnswer ? View.VISIBLE : View.GONE;
            // GONE rather than INVISIBLE, so the hidden row takes no space; with no answer the
            // title row is VISIBLE and the detail row GONE, and an answer swaps the two.
            detailVisibility = noAnswer ? View.GONE : View.VISIBLE;
        }

        // Both layouts always get their texts, and only visibility decides which row is seen.
        if ((dirtyFlags & 0x5L) != NO_FLAGS) {
            titleLayout.setVisibility(titleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, question);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleView, subtitleStr);
            detailLayout.setVisibility(detailVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(questionView, question);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(answerView, answer);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(estimateView, estimateStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(responseView, responseStr);
        }

        if ((dirtyFlags & 0x4L) != 0L) {
            // The listener is set only on the first pass. onClick ignores its argument, so any tap
            // on the title row opens the answer screen.
            titleLayout.setOnClickListener(titleClickListener);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int updatingIndex) {
        return false;
    }

    @Override
    public final void onItemClick(int flags) {
        UrgentReceiveModel urgentModelNotMaybeNull = this.urgentModel;
        ReceiveViewModel presenter = this.presenter;
        // Navigation needs both a presenter and a model, and without either the tap does nothing.
        // The id travels under the key "NotifyID".
        if (presenter != null && urgentModelNotMaybeNull != null) {
            long notifyId = urgentModelNotMaybeNull.getNotifyID();
            Bundle data = new Bundle();
            data.putLong("NotifyID", notifyId);
            // reading the field initializes AppConstants
            HashSet entries = AppConstants.entries;
            int navigateID = R.id.receive_to_answer;
            AppUtils.navigateToWithBundle(presenter, navigateID, data);
        }
    }

    static {
        // Runs at class load, before any instance exists, so NO_FLAGS is 0 for every comparison.
        NO_FLAGS = 0;
    }
}
