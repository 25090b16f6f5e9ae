package app.binding;

/**
 * Base for customer row bindings. Subclasses must implement setState to take the contract view
 * model.
 */
public abstract class AbstractCustomerBinding extends androidx.databinding.ViewDataBinding {
    public jp.taltevia.peacesigns.models.ContractModel.Customer customer;
    public static final int defaultIndex = 0;
    public app.faq.ContractViewModel state;

    public AbstractCustomerBinding(Object component, android.view.View view, int i) {
        super(component, view, i);
    }

    public abstract void setState(app.faq.ContractViewModel state);
}
