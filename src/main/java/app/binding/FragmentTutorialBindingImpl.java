/*
 * Turns the view model's step LiveData into checked radio buttons and into the visibility of the
 * previous, next and submit buttons, and routes the three button clicks back to the view model.
 * The constructor maps a 16-slot widget array, sets bit 4 and requests a rebind. executeBindings
 * snapshots dirtyFlags, registers the step LiveData under local id 0 and rewrites the views when
 * bit 1 or bit 4 is set. A step change reaches onFieldChange, whose helper sets bit 1 for the next
 * pass. The submit click also records a tutorial as shown before navigating back.
 */
package app.binding;

import android.content.Context;

import java.util.HashSet;

import app.action.AppUtils;
import app.callbacks.AppConstants;
import jp.taltevia.peacesigns.MyApplication;
import app.notify.HintStepViewModel;
import util.CheckedBindings;
import jp.taltevia.peacesigns.R;
import android.view.View;

/**
 * Binds a six-step hint dialog. The step value checks exactly one of six radio buttons and decides
 * which of the previous, next and submit buttons are shown.
 */
public final class FragmentTutorialBindingImpl extends FragmentTutorialBinding implements app.dialog.ClickHandler {
    /**
     * Static and shared by every instance, it is filled once in the static block before any
     * constructor runs.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    public final android.widget.RadioButton option1Button;
    public final android.widget.RadioButton option2Button;
    public final android.widget.RadioButton option3Button;
    public final android.widget.RadioButton option4Button;
    public final android.widget.RadioButton option5Button;
    public final android.widget.RadioButton option6Button;
    public final android.widget.Button nextButton;
    public final android.widget.Button submitButton;
    public final app.dialog.ClickItemListener submitListener;
    public final app.dialog.ClickItemListener nextListener;
    public final app.dialog.ClickItemListener previousListener;
    public final android.widget.Button previousButton;
    /**
     * Bit 1 marks a step LiveData change and bit 4 the first pass; both fall inside mask 7.
     */
    public long dirtyFlags;

    static {
        // Maps these view ids to widget slots 10 to 15. Those slots hold the six rows, which the
        // constructor casts but does not keep.
        sViewsWithIds.put(R.id.tutorial_page1, 10);
        sViewsWithIds.put(R.id.tutorial_page2, 11);
        sViewsWithIds.put(R.id.tutorial_page3, 12);
        sViewsWithIds.put(R.id.tutorial_page4, 13);
        sViewsWithIds.put(R.id.tutorial_page5, 14);
        sViewsWithIds.put(R.id.tutorial_page6, 15);
    }

    public FragmentTutorialBindingImpl(android.view.View root) {
        // 1 is the number of observed local fields, matching the single LiveData registered under
        // id 0.
        super(null, root, 1);
        // All bits are set here until the synchronized block below narrows them to 4.
        dirtyFlags = -1L;
        // 16 slots: 0 to 9 are the bound views read below, and 10 to 15 are the rows placed there
        // by sViewsWithIds.
        Object[] widgets = mapBindings(null, root, 16, null, sViewsWithIds);

        // The casts throw ClassCastException if the layout puts anything other than a LinearLayout
        // in these slots.
        android.widget.LinearLayout row1 = (android.widget.LinearLayout) widgets[10];
        android.widget.LinearLayout row2 = (android.widget.LinearLayout) widgets[11];
        android.widget.LinearLayout row3 = (android.widget.LinearLayout) widgets[12];
        android.widget.LinearLayout row4 = (android.widget.LinearLayout) widgets[13];
        android.widget.LinearLayout row5 = (android.widget.LinearLayout) widgets[14];
        android.widget.LinearLayout row6 = (android.widget.LinearLayout) widgets[15];

        ((com.google.android.flexbox.FlexboxLayout) widgets[0]).setTag(null);
        previousButton = (android.widget.Button) widgets[1];
        previousButton.setTag(null);
        option1Button = (android.widget.RadioButton) widgets[2];
        option1Button.setTag(null);
        option2Button = (android.widget.RadioButton) widgets[3];
        option2Button.setTag(null);
        option3Button = (android.widget.RadioButton) widgets[4];
        option3Button.setTag(null);
        option4Button = (android.widget.RadioButton) widgets[5];
        option4Button.setTag(null);
        option5Button = (android.widget.RadioButton) widgets[6];
        option5Button.setTag(null);
        option6Button = (android.widget.RadioButton) widgets[7];
        option6Button.setTag(null);
        nextButton = (android.widget.Button) widgets[8];
        nextButton.setTag(null);
        submitButton = (android.widget.Button) widgets[9];
        submitButton.setTag(null);

        setRootTag(root);
        // The ids 1, 2 and 3 given here must match the cid cases in onClick. 1 is previous, 2 is
        // next and 3 is submit.
        submitListener = new app.dialog.ClickItemListener(this, 3);
        nextListener = new app.dialog.ClickItemListener(this, 2);
        previousListener = new app.dialog.ClickItemListener(this, 1);
        synchronized (this) {
            // Only bit 4 is left set, and it is inside mask 7, so the first pass binds the step
            // state and the three listeners.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Trace: a step change sets bit 1. Flags 1 passes mask 7 but not mask 4, so the views are
     * rewritten without attaching the listeners again.
     */
    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        // Read once into a local, so every check in this pass uses the same view model.
        HintStepViewModel viewModel = this.viewModel;
        boolean isOption1 = false;
        boolean isOption2 = false;
        boolean isOption3 = false;
        boolean isOption4 = false;
        boolean isOption5 = false;
        boolean isOption6 = false;

        if ((7L & flags) != 0L) {
            androidx.lifecycle.MutableLiveData stepLd = null;

            if (viewModel != null) {
                stepLd = viewModel.step;
            }
            // Id 0 is the only local field this binding observes. A null view model registers null
            // here.
            updateLiveDataRegistration(0, stepLd);

            // a missing step value counts as 0
            int value = safeUnbox(stepLd != null ? (Integer) stepLd.getValue() : null);

            // Steps 0 to 5 map to options 1 to 6. A value outside that range checks no option,
            // shows both previous and next, and hides submit.
            boolean isIndex5 = value == 5;
            isOption4 = value == 3;
            isOption1 = value == 0;
            // True for any nonzero value, negatives included, so previous shows at every step
            // except 0.
            boolean hasSelection = value != 0;
            isOption5 = value == 4;
            isOption3 = value == 2;
            isOption2 = value == 1;
            boolean isNotIndex5 = value != 5;

            if ((flags & 7L) != 0L) {
                // These bits are ORed into the local copy only, after the field has been cleared,
                // so they never reach dirtyFlags.
                flags |= isIndex5 ? 256L : 128L;
            }
            if ((flags & 7L) != 0L) {
                // Example at step 2: the three tests add 128, 64 and 16, and no later check reads
                // those bits.
                flags |= hasSelection ? 64L : 32L;
            }
            if ((flags & 7L) != 0L) {
                flags |= isNotIndex5 ? 16L : 8L;
            }

            // Option 6 reuses the step-5 test, so the same condition both checks it and shows
            // submit.
            isOption6 = isIndex5;

            // 0 and 8 are View.VISIBLE and View.GONE. Example: at step 0 previous is hidden and
            // next is shown. At step 5 next is hidden, submit is shown and option 6 is checked.
            int previousVisibility = hasSelection ? View.VISIBLE : View.GONE;
            int submitVisibility = isOption6 ? View.VISIBLE : View.GONE;
            int nextVisibility = isNotIndex5 ? View.VISIBLE : View.GONE;

            // This repeats the outer mask, which already holds, so all nine view writes happen
            // together on every step change.
            if ((7L & flags) != 0L) {
                previousButton.setVisibility(previousVisibility);
                CheckedBindings.setChecked(option1Button, isOption1);
                CheckedBindings.setChecked(option2Button, isOption2);
                CheckedBindings.setChecked(option3Button, isOption3);
                CheckedBindings.setChecked(option4Button, isOption4);
                CheckedBindings.setChecked(option5Button, isOption5);
                CheckedBindings.setChecked(option6Button, isOption6);
                nextButton.setVisibility(nextVisibility);
                submitButton.setVisibility(submitVisibility);
            }
        }

        // In this code only the constructor sets bit 4, so the listeners are attached on the first
        // pass only.
        if ((flags & 4L) != 0L) {
            previousButton.setOnClickListener(previousListener);
            nextButton.setOnClickListener(nextListener);
            submitButton.setOnClickListener(submitListener);
        }
    }

    /**
     * Submit marks tutorial 2 as shown before navigating back, so the flag is set even if the
     * navigation fails. Every action is skipped when there is no view model.
     */
    @Override
    public final void onItemClick(int cid) {
        HintStepViewModel viewModel;
        if (cid != 1) {
            if (cid != 2) {
                if (cid == 3) {
                    viewModel = this.viewModel;
                    if (viewModel != null) {
                        // markTutorialShown is called with 2, and the cast on the next line
                        // requires appContext to be a MyApplication instance.
                        Context appContext = MyApplication.appContext;
                        ((MyApplication) MyApplication.appContext).markTutorialShown(2);
                        HashSet callbacks = AppConstants.callbacks;
                        AppUtils.navigateBack(viewModel);
                    }
                }
            } else {
                viewModel = this.viewModel;
                if (viewModel != null) {
                    // Ids 2 and 1 map to nextStep and previousStep. The binding never touches step
                    // itself here, so the views change only when the view model writes step and
                    // that change reaches onFieldChange.
                    viewModel.nextStep();
                }
            }
        } else {
            viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.previousStep();
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any bit is set, from the constructor's 4 until the first pass clears it.
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int fieldId, Object target, int index) {
        // fieldId is the local id given to updateLiveDataRegistration. Only 0 is registered, so
        // every other id reports no change, and the cast expects id 0 to carry a MutableLiveData.
        return fieldId == 0 ? this.onFieldChange0((androidx.lifecycle.MutableLiveData) target, index) : false;
    }

    /**
     * Only index 0 of field 0 sets bit 1, which makes executeBindings() rebind the checked states and button
     * visibility.
     */
    private boolean onFieldChange0(androidx.lifecycle.MutableLiveData target, int index) {
        if (index == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
}
