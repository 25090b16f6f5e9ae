/*
 * Data binding for a screen with a title, a message area and four buttons. The constructor maps
 * the layout's views into fields, builds one ClickItemListener per button and requests a first
 * rebind with bit 8 set. Two LiveData fields of the view model are observed: privacy under field
 * id 0 with dirty bit 1, and terms under field id 1 with dirty bit 2. executeBindings takes and
 * clears the dirty bits under the lock and rebinds only the views those bits cover. onItemClick
 * turns a button id into a page open, a slide or a terms load.
 */
package app.binding;

import android.text.Spanned;

import java.util.HashSet;

import app.auth.PeaceSignsApi;
import app.action.AppUtils;
import app.binding.adapter.BindingAdapters;
import app.callbacks.AppConstants;
import androidx.core.text.HtmlCompat;
import app.terms.TermsCompletionHandler;
import app.terms.TermsPageViewModel;
import app.terms.TermsSubmitBlock;
import handlers.ActionFunction;
import jp.taltevia.peacesigns.R;
import android.view.View;

/**
 * Binds the home screen: a title built from the selected terms, a message area driven by the
 * privacy value, and four buttons.
 */
public final class FragmentAboutBindingImpl extends FragmentAboutBinding implements app.dialog.ClickHandler {
    /**
     * Maps view ids that carry no binding tag to their slots in the array that mapBindings
     * returns.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    public final android.widget.Button manualButton;
    public final android.widget.Button contactButton;
    public final android.widget.Button termsButton;
    public final android.widget.Button callButton;
    public final android.widget.TextView titleView;
    public final app.dialog.ClickItemListener listener1;
    public final app.dialog.ClickItemListener listener2;
    public final app.dialog.ClickItemListener listener3;
    public final app.dialog.ClickItemListener listener0;
    public final android.widget.LinearLayout contentLayout;
    public final android.widget.TextView messageView;
    /**
     * Bits 1 and 2 mark privacy and terms changes, and bit 8 marks the first pass. The higher bits
     * are only ever set on a local copy inside executeBindings.
     */
    public long dirtyFlags;

    public FragmentAboutBindingImpl(android.view.View root) {
        // 2 is the number of observed LiveData fields, ids 0 and 1.
        super((Object) null, root, 2);

        // Starts with every bit set; the synchronized block below narrows it to 8 before the first
        // rebind.
        this.dirtyFlags = -1L;
        // Slots 8 and 9 come from sViewsWithIds and are cast but not kept. The untagged slots 0 to
        // 7 are bound to fields.
        Object[] boundViews = mapBindings(null, root, 10, null, sViewsWithIds);
        androidx.core.widget.NestedScrollView scrollView = (androidx.core.widget.NestedScrollView) boundViews[9];
        android.widget.LinearLayout mainLayout = (android.widget.LinearLayout) boundViews[8];
        ((android.widget.FrameLayout) boundViews[0]).setTag((Object) null);
        this.titleView = (android.widget.TextView) boundViews[1];
        // Each view's binding tag is cleared once the view is held in a field, which leaves the
        // tag free.
        this.titleView.setTag((Object) null);
        this.manualButton = (android.widget.Button) boundViews[2];
        this.manualButton.setTag((Object) null);
        this.contactButton = (android.widget.Button) boundViews[3];
        this.contactButton.setTag((Object) null);
        this.termsButton = (android.widget.Button) boundViews[4];
        this.termsButton.setTag((Object) null);
        this.contentLayout = (android.widget.LinearLayout) boundViews[5];
        this.contentLayout.setTag((Object) null);
        this.messageView = (android.widget.TextView) boundViews[6];
        this.messageView.setTag((Object) null);
        this.callButton = (android.widget.Button) boundViews[7];
        this.callButton.setTag((Object) null);
        // Stores this binding on the root so it can be found again from that view.
        this.setRootTag(root);
        // Listener ids map to onClick cases: 1 is manual, 2 is contact, 3 is terms and 4 is call.
        // The field numbering differs from the ids, as the assignments in executeBindings() show.
        this.listener0 = new app.dialog.ClickItemListener(this, 4);
        this.listener1 = new app.dialog.ClickItemListener(this, 3);
        this.listener2 = new app.dialog.ClickItemListener(this, 1);
        this.listener3 = new app.dialog.ClickItemListener(this, 2);

        synchronized (this) {
            // Bit 8 lies inside both mask 13 and mask 14, so the first pass binds the message, the
            // title and all four listeners.
            this.dirtyFlags = 8L;
        }
        // Schedules executeBindings rather than running it now.
        this.requestRebind();
    }

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Both ids are looked up by resource id because these views carry no binding tag.
        sViewsWithIds.put(R.id.mainlayout, 8);
        sViewsWithIds.put(R.id.scroll_view, 9);
    }

    /**
     * Sets bit 1, which covers the privacy-driven message area (mask 13). It does not touch the
     * title.
     */
    public final boolean onTitleChanged(int index) {
        // Only index 0 counts as a change; any other index returns false and leaves the flags
        // alone.
        if (index == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onItemClick(int index) {
        TermsPageViewModel viewModel;
        // Every case does nothing when no view model is set.
        switch (index) {
            case 1: {
                viewModel = this.viewModel;
                if (viewModel != null) {
                    HashSet callbacks = AppConstants.callbacks;
                    AppUtils.openUrl(viewModel, "https://app.example/manual/");
                }
                break;
            }
            // Cases 2 and 3 differ only in the view model field they check and in the handler
            // argument, 1 or 0. A non-null value is pushed into privacy and the main layout slides
            // up. Otherwise the busy flag is raised and a submit block is started.
            case 2:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    String filter = viewModel.termsText;
                    if (filter != null) {
                        viewModel.privacy.setValue(filter);
                        HashSet callbacks = AppConstants.callbacks;
                        AppUtils.slideUp(viewModel, R.id.mainlayout, 0L);
                    } else {
                        // The busy flag is raised before the launch. The completion handler is
                        // registered with onCancelling false and invokeImmediately true, so it
                        // still runs if the job has already finished.
                        viewModel.isBusy().setValue(Boolean.TRUE);
                        PeaceSignsApi config = PeaceSignsApi.instance;
                        // The block runs on the main dispatcher inside the view model's scope, so
                        // clearing that scope cancels it.
                        kotlinx.coroutines.CoroutineScope viewModelScope = androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel);
                        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                        kotlinx.coroutines.BuildersKt.launch(viewModelScope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new TermsSubmitBlock(viewModel, config))
                                .invokeOnCompletion(false, true, new TermsCompletionHandler(viewModel, 1));
                    }
                }
                break;
            case 3:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    String filter = viewModel.privacyText;
                    if (filter != null) {
                        viewModel.privacy.setValue(filter);
                        HashSet callbacks = AppConstants.callbacks;
                        AppUtils.slideUp(viewModel, R.id.mainlayout, 0L);
                    } else {
                        viewModel.isBusy().setValue(Boolean.TRUE);
                        PeaceSignsApi config = PeaceSignsApi.instance;
                        kotlinx.coroutines.CoroutineScope viewModelScope = androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel);
                        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                        kotlinx.coroutines.BuildersKt.launch(viewModelScope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new TermsSubmitBlock(viewModel, config))
                                .invokeOnCompletion(false, true, new TermsCompletionHandler(viewModel, 0));
                    }
                }
                break;
            case 4:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    HashSet callbacks = AppConstants.callbacks;
                    // The slide-ups in cases 2 and 3 pass 0. This slide passes 200 and an
                    // ActionFunction built from 7 and the view model.
                    AppUtils.slideDown(viewModel, R.id.mainlayout, 200L, new ActionFunction(7, viewModel));
                }
                break;
        }
    }

    @Override
    public final void executeBindings() {
        // hideMessage stays false unless the message bits are dirty.
        boolean hideMessage = false;
        long flags;
        // The flags are copied and cleared in one locked step. A change that arrives during the
        // pass therefore sets bits for the next pass instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // viewModel may be null; every read below then falls back to null, and the views are still
        // set.
        TermsPageViewModel viewModel = this.viewModel;
        String term;
        boolean isInvalidTermBool;
        int contentVisibility;
        String title;

        // Mask 13 is bits 1, 4 and 8 and rebinds the message. Mask 14 is bits 2, 4 and 8 and
        // rebinds the title.
        if ((flags & 15L) != 0L) {
            if ((flags & 13L) != 0L) {
                androidx.lifecycle.MutableLiveData privacyLd = viewModel != null ? viewModel.privacy : null;
                // Registering under field id 0 makes privacy changes come back through
                // onFieldChange case 0, which sets bit 1.
                this.updateLiveDataRegistration(0, privacyLd);

                term = privacyLd != null ? (String) privacyLd.getValue() : null;

                isInvalidTermBool = term == null;
                boolean isValidTerm = term != null;

                // Bits 16/32 and 256/512 record which way the null test went; only 16, and 64
                // further down, are read later.
                if ((flags & 13L) != 0L) {
                    if (isInvalidTermBool) {
                        flags |= 32L;
                    } else {
                        flags |= 16L;
                    }
                }

                if ((flags & 13L) != 0L) {
                    flags |= isValidTerm ? 512L : 256L;
                }

                // A null privacy value hides the content layout (8 is View.GONE). Any non-null
                // value shows it.
                contentVisibility = isValidTerm ? View.VISIBLE : View.GONE;
            } else {
                // These defaults are never applied, because the views that depend on them are set
                // only under mask 13.
                contentVisibility = 0;
                isInvalidTermBool = false;
                term = null;
            }

            if ((flags & 14L) != 0L) {
                androidx.lifecycle.MutableLiveData termsLd = viewModel != null ? viewModel.terms : null;
                // Field id 1 routes terms changes to onFieldChange1, which sets bit 2.
                this.updateLiveDataRegistration(1, termsLd);

                // With a null view model or a null value, the title is still formatted, with null
                // passed for the placeholder.
                String selectedTerms = termsLd != null ? (String) termsLd.getValue() : null;
                // The selected terms text fills the placeholder in the title string resource.
                title = this.titleView.getResources().getString(R.string.title_selected_policy, selectedTerms);
            } else {
                title = null;
            }
        } else {
            contentVisibility = 0;
            isInvalidTermBool = false;
            title = null;
            term = null;
        }

        // an empty text is only detected by reference comparison
        boolean isEmptyTerm = (flags & 16L) != 0L && term == "";
        if ((flags & 13L) != 0L) {
            // Example: a null term gives an empty message text with the layout gone. A non-null
            // term other than the literal gives its spanned form.
            hideMessage = isInvalidTermBool || isEmptyTerm;
            if (hideMessage) {
                flags |= 128L;
            } else {
                flags |= 64L;
            }
        }

        Spanned spanned = null;
        // The Spanned conversion runs only when the message is to be shown, so it is never called
        // with a null term.
        if ((flags & 64L) != 0L) {
            spanned = HtmlCompat.fromHtml(term, HtmlCompat.FROM_HTML_MODE_LEGACY);
        }

        // The mask-13 test is kept here so that the visibility and the message text are applied
        // together at the end.
        long messageFlags = flags & 13L;
        CharSequence charSequence = null;
        if (messageFlags != 0L) {
            // A hidden message gets an empty string rather than null.
            charSequence = hideMessage ? "" : spanned;
        }

        if ((flags & 14L) != 0L) {
            // title is null only when mask 14 is clear, and in that case this line is skipped.
            BindingAdapters.setText(this.titleView, title);
        }

        // Bit 8 is set only by the constructor, so the listeners are attached once, on the first
        // pass.
        if ((flags & 8L) != 0L) {
            this.manualButton.setOnClickListener(this.listener2);
            this.contactButton.setOnClickListener(this.listener3);
            this.termsButton.setOnClickListener(this.listener1);
            this.callButton.setOnClickListener(this.listener0);
        }

        if (messageFlags != 0L) {
            // A non-null term shows the layout even when it is the empty literal; the message text
            // is then set to an empty string.
            this.contentLayout.setVisibility(contentVisibility);
            BindingAdapters.setText(this.messageView, charSequence);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while any dirty bit is set, including the constructor's bit 8
            // before the first pass.
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected final boolean onFieldChange(int fieldId, Object value, int index) {
        // fieldId matches the ids passed to updateLiveDataRegistration: 0 for privacy and 1 for
        // terms. Any other id reports no change.
        switch (fieldId) {
            case 0: {
                androidx.lifecycle.MutableLiveData privacyLd = (androidx.lifecycle.MutableLiveData) value;
                return this.onTitleChanged(index);
            }
            case 1: {
                return this.onFieldChange1((androidx.lifecycle.MutableLiveData) value, index);
            }
            default: {
                return false;
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean onFieldChange1(androidx.lifecycle.MutableLiveData _unused, int index) {
        // Like onTitleChanged, only index 0 marks the binding; here the bit is 2, which rebinds
        // the title.
        if (index == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }
}
