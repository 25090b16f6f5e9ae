/*
 * Fills one receiver row from a ReceiverModel: the nickname, the answer name or a placeholder, and
 * the response time formatted by AppHelper. Nothing in the row is clickable. Receiver values are
 * copied into the views only on a pass that starts with a bit in 0x3. The constructor sets 0x2 and
 * requests that first pass.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.taltevia.peacesigns.models.ReceiverModel;
import org.threeten.bp.LocalDateTime;
import app.util2.AppHelper;
import jp.taltevia.peacesigns.R;

/**
 * Binds one receiver row: nickname, answer name and formatted response time. The views are looked
 * up once here, and receiver is read again on every pass.
 */
public final class ItemReceiverBinding extends androidx.databinding.ViewDataBinding {

    public static final int NO_FLAGS;

    public final TextView nickNameView;
    public final TextView answerNameView;
    public final TextView responseTimeView;

    /**
     * Assigning receiver directly sets no flag, so the views change only on a pass that sees a bit
     * in 0x3.
     */
    public ReceiverModel receiver;
    /**
     * Starts at -1, with every bit set, until the constructor replaces it with 0x2.
     */
    public long dirtyFlags = -1L;

    static {
        NO_FLAGS = 0;
    }

    public ItemReceiverBinding(View root) {
        super(null, root, 0);
        // Four tagged views in order: the root LinearLayout, nickname, answer name and response
        // time. The root's tag is cleared, but the root is not kept in a field.
        final Object[] bindings = mapBindings(null, root, 4, null, null);
        ((LinearLayout) bindings[0]).setTag(null);
        nickNameView = (TextView) bindings[1];
        nickNameView.setTag(null);
        answerNameView = (TextView) bindings[2];
        answerNameView.setTag(null);
        responseTimeView = (TextView) bindings[3];
        responseTimeView.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // The initial flag 0x2 lies inside the 0x3 mask, so the first pass fills every view
            // even before a receiver is set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any flag is set, checked under the same lock that executeBindings uses to
        // clear them.
        synchronized (this) {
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
            // Flags are copied and cleared under the lock, so a change marked during the pass
            // stays set for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ReceiverModel receiverModel = this.receiver;
        String nickName = null;
        String answerName = null;
        LocalDateTime responseTime = null;
        String someMaybeNull = null;
        String someMaybeFormattedString = null;
        boolean answerNameIsNull = false;

        if ((dirtyFlags & 0x3L) != 0L) {
            // With no receiver all three values stay null, and the answer view falls back to the
            // placeholder text.
            if (receiverModel != null) {
                nickName = receiverModel.getNickName();
                answerName = receiverModel.getAnswerName();
                responseTime = receiverModel.getResponseTime();
            }
            answerNameIsNull = answerName == null;
            // formatDateTime gets null when there is no receiver or no response time, and what it
            // returns then is up to AppHelper.
            someMaybeNull = AppHelper.formatDateTime(responseTime);

            if ((dirtyFlags & 0x3L) != 0L) {
                if (answerNameIsNull) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
        }

        if ((dirtyFlags & 0x3L) != 0L) {
            // without an answer the placeholder text is shown
            someMaybeFormattedString = answerNameIsNull
                    ? answerNameView.getResources().getString(R.string.receiver_no_answer)
                    : answerName;
        }

        if ((dirtyFlags & 0x3L) != 0L) {
            // All three views are written together under one mask, so a pass never updates some of
            // them and leaves another stale.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(nickNameView, nickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(answerNameView, someMaybeFormattedString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(responseTimeView, someMaybeNull);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int updatingIndex) {
        // Returns false because the binding observes no fields, so a field change never schedules
        // a rebind.
        return false;
    }
}
