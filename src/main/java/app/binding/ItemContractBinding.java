/*
 * Base for a customer row binding. It holds the bound customer and ContractViewModel as public
 * fields that the implementation reads on each pass, and leaves setState abstract.
 */
package app.binding;

/**
 * Base for customer row bindings. Subclasses must implement setState to take the contract view
 * model.
 */
public abstract class ItemContractBinding extends androidx.databinding.ViewDataBinding {
    public jp.taltevia.peacesigns.models.ContractModel.Customer customer;
    public static final int defaultIndex = 0;
    public app.faq.ContractViewModel state;

    public ItemContractBinding(Object component, android.view.View view, int i) {
        super(component, view, i);
    }

    public abstract void setState(app.faq.ContractViewModel state);
}
