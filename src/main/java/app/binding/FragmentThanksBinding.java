/*
 * Abstract base that stores the action button and two flexbox layouts handed up by its subclass.
 * It also exposes a public step dialog view model that the subclass reads when it binds.
 */
package app.binding;

/**
 * Base for step dialog bindings that hold an action button and two flexbox layouts. It always
 * passes 1 as the third super argument.
 */
public abstract class FragmentThanksBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.Button actionButton;
    public final com.google.android.flexbox.FlexboxLayout optionsLayout;
    public final com.google.android.flexbox.FlexboxLayout tagsLayout;

    public app.notify.StepDialogViewModel viewModel;


    public FragmentThanksBinding(android.view.View view, android.widget.Button actionButton, com.google.android.flexbox.FlexboxLayout optionsLayout, com.google.android.flexbox.FlexboxLayout tagsLayout) {
        // 1 is the number of observed local fields, namely the counter that the subclass registers
        // under id 0.
        super(null, view, 1);
        this.actionButton = actionButton;
        this.optionsLayout = optionsLayout;
        this.tagsLayout = tagsLayout;
    }
}
