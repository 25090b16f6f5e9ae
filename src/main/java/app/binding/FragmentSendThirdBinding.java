/*
 * Shows the current question of QuestionViewModel in two text views and passes answer-button
 * clicks on to AppUtils.navigateToHome. The constructor maps the views, builds one click listener
 * and schedules a first pass with bit 4 set. Each pass registers the view model's question
 * LiveData under local id 0. A later change then returns through onFieldChange and onFieldChange0,
 * which set bit 1 and report the change so another pass runs. Clicks travel from the button
 * through clickListener to onItemClick.
 */
package app.binding;

import java.util.HashSet;

import app.action.AppUtils;
import app.callbacks.AppConstants;
import app.notification.QuestionViewModel;
import jp.taltevia.peacesigns.R;

/**
 * Binds one question row: name and description texts come from the view model's question value,
 * and the answer button leads home.
 */
public final class FragmentSendThirdBinding extends androidx.databinding.ViewDataBinding implements app.dialog.ClickHandler {
    public final android.widget.TextView questionNameView;
    public final android.widget.TextView descriptionView;
    public final android.widget.Button answerButton;
    public final app.dialog.ClickItemListener clickListener;
    public QuestionViewModel viewModel;
    /**
     * Bit 1 marks a question change and bit 4 the first pass. Both fall inside mask 7, so either
     * one refreshes the texts. Every read and write holds the lock on this.
     */
    public long dirtyFlags;

    public FragmentSendThirdBinding(android.view.View root) {
        super(null, root, 1);
        // All bits start set, but the assignment below narrows them to bit 4 before the first
        // bind.
        dirtyFlags = -1L;
        // The four views come back at indices 0-3. Index 0 is the layout root, and the cast
        // requires it to be a LinearLayout.
        Object[] widgets = mapBindings(null, root, 4, null, null);
        ((android.widget.LinearLayout) widgets[0]).setTag(null);
        questionNameView = (android.widget.TextView) widgets[1];
        questionNameView.setTag(null);
        descriptionView = (android.widget.TextView) widgets[2];
        descriptionView.setTag(null);
        answerButton = (android.widget.Button) widgets[3];
        answerButton.setTag(null);

        setRootTag(root);
        // Built once, so the pass that attaches it reuses this one instance.
        clickListener = new app.dialog.ClickItemListener(this, 1);
        synchronized (this) {
            // Bit 4 alone still passes the mask 7 test in executeBindings(), so the first bind fills both texts
            // as well as attaching the button listener.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Takes and clears the dirty bits under the lock, so a bit set while binding runs is kept for
     * the next pass. Example: flags 1 rebinds only the texts; flags 4 also reattaches the click
     * listener.
     */
    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        String description = null;
        String questionName = null;
        QuestionViewModel viewModel = this.viewModel;

        if ((7L & flags) != 0L) {

            androidx.lifecycle.MutableLiveData questionLd = null;
            jp.taltevia.peacesigns.models.QuestionModel questionModel = null;

            if (viewModel != null) {
                questionLd = viewModel.question;
            }
            // Registering null under id 0 drops any earlier registration, so a question LiveData
            // from a former view model stops causing rebinds.
            updateLiveDataRegistration(0, questionLd);

            if (questionLd != null) {
                questionModel = (jp.taltevia.peacesigns.models.QuestionModel) questionLd.getValue();
            }

            // With no view model, no question value or a null question, both texts are bound as
            // null.
            if (questionModel != null) {
                description = questionModel.getDescription();
                questionName = questionModel.getQuestionName();
            }
        }

        if ((flags & 7L) != 0L) {
            // Both texts are set together, even when only one property of the question changed.
            app.binding.adapter.BindingAdapters.setText(questionNameView, questionName);
            app.binding.adapter.BindingAdapters.setText(descriptionView, description);
        }
        if ((flags & 4L) != 0L) {
            // Within this class bit 4 is set only in the constructor. The listener is therefore
            // attached on the first pass, and later question changes leave it alone.
            answerButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The click id is ignored because this binding has only one listener. Without a view model the
     * click does nothing.
     */
    @Override
    public final void onItemClick(int cid) {
        // Read at click time, so the click goes to whichever view model is assigned when it
        // happens.
        QuestionViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            HashSet callbacks = AppConstants.callbacks;
            AppUtils.navigateToHome(viewModel);
        }
    }

    /**
     * Reports pending work while any dirty bit is still set.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int fieldId, Object target, int index) {
        // fieldId here is the local id given to updateLiveDataRegistration. Only id 0, the
        // question LiveData, is handled. Any other id returns false, so no rebind is requested.
        switch (fieldId) {
            case 0:
                return onFieldChange0((androidx.lifecycle.MutableLiveData) target, index);
        }
        return false;
    }

    /**
     * Only index 0 of field 0 marks bit 1, which makes executeBindings() refresh the two texts.
     */
    private boolean onFieldChange0(androidx.lifecycle.MutableLiveData target, int index) {
        if (index == 0) {
            synchronized (this) {
                // Example: the question LiveData reports index 0 and bit 1 is set. The next pass
                // matches mask 7 but not mask 4, so the texts change and the listener is left as
                // it is.
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /** Inflates fragment_send_third (QuestionFragment's third page) into this binding. */
    public static FragmentSendThirdBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_send_third, parent, attachToParent);
    }
}
