/*
 * Holds the view model that FragmentAboutBindingImpl reads when binding views and handling clicks;
 * the constructor passes everything to ViewDataBinding.
 */
package app.binding;

/**
 * Base for bindings driven by a terms page view model. It adds no behaviour beyond the public
 * field.
 */
public abstract class FragmentAboutBinding extends androidx.databinding.ViewDataBinding {
    public app.terms.TermsPageViewModel viewModel;

    public FragmentAboutBinding(Object view, android.view.View viewData, int viewId) {
        super(view, viewData, viewId);
    }
}
