/*
 * Abstract data-binding base that keeps the two scroll views its subclass hands up and exposes a
 * public terms view model that the subclass reads on each binding pass.
 */
package app.binding;

/**
 * Base for bindings that show two scroll views with a terms view model. It always passes 4 as the
 * third super argument, whatever the caller wants.
 */
public abstract class FragmentTermsBinding extends androidx.databinding.ViewDataBinding {
    public final jp.taltevia.peacesigns.controls.ScrollView leftScrollView;
    public final jp.taltevia.peacesigns.controls.ScrollView rightScrollView;

    public login.TermsViewModel viewModel;


    public FragmentTermsBinding(android.view.View view, jp.taltevia.peacesigns.controls.ScrollView leftScrollView, jp.taltevia.peacesigns.controls.ScrollView rightScrollView) {
        // The 4 is the number of local fields ViewDataBinding observes, matching the LiveData ids
        // 0 to 3 that FragmentTermsBindingImpl registers.
        super(null, view, 4);
        this.leftScrollView = leftScrollView;
        this.rightScrollView = rightScrollView;
    }
}
