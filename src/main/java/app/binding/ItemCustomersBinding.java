/*
 * Keeps a customer checkbox and a view model's selectedItems set in step, in both directions. The
 * constructor marks bit 4 dirty and setViewModel adds bit 2. executeBindings takes and clears the
 * bits under the lock, then sets the box text, its checked state and, on the first pass, its
 * listener, according to which bits were set. In the other direction, onItemChecked, the
 * CheckedItemListener callback, adds or removes the customer id and recomputes canSend, so the box
 * and the view model share one selectedItems set.
 */
package app.binding;

import java.util.HashSet;

import app.notification.QuestionViewModel;
import jp.taltevia.peacesigns.models.CustomerNameModel;
import util.CheckedBindings;

/**
 * Binds one customer checkbox whose checked state mirrors whether the customer's id is in the view
 * model's selectedItems.
 */
public final class ItemCustomersBinding extends androidx.databinding.ViewDataBinding implements app.dialog.CheckedItemListener {

    // final variables

    public final android.widget.CheckBox checkBox;
    /**
     * Created with this binding and source id 1, and attached to the box only on a pass that
     * carries bit 4.
     */
    public final app.dialog.CheckChangeListener checkedListener;

    // default int

    public static final int DEFAULT_VALUE = 0;

    // models

    public app.notification.QuestionViewModel viewModel;
    public jp.taltevia.peacesigns.models.CustomerNameModel customer;

    // flags

    public long flags;

    public ItemCustomersBinding(android.view.View view) {
        super(null, view, 0);

        // All bits stay set until the constructor finishes, so hasPendingBindings reports true
        // during construction.
        flags = -1L;
        // Two views are mapped: index 0 is the root LinearLayout and index 1 is the CheckBox.
        Object[] bindings = mapBindings(null, view, 2, null, null);

        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        ((android.widget.CheckBox) bindings[1]).setTag(null);

        checkBox = (android.widget.CheckBox) bindings[1];

        setRootTag(view);
        checkedListener = new app.dialog.CheckChangeListener(this, 1);
        synchronized (this) {
            // Bit 4 on its own selects all three steps of executeBindings, so the first pass sets
            // the text, the checked state and the listener.
            flags = 4L;
        }
        requestRebind();
    }

    /**
     * Sets bit 2. That refreshes the checked state but not the text, because the text uses mask 5.
     */
    public final void setViewModel(QuestionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            flags |= 2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flg = 0L;
        QuestionViewModel qvm = null;
        jp.taltevia.peacesigns.models.CustomerNameModel cnm = null;
        boolean contains = false;
        String str = null;

        // Flags are copied and cleared under the same lock the setter uses, so a bit set during
        // this pass stays set for the next rebind.
        synchronized (this) {
            flg = flags;
            flags = 0L;
        }

        cnm = customer;
        qvm = viewModel;

        // Mask 7 recomputes the checked state when any bit is set. The nick name is read only
        // under bits 1 or 4.
        if ((7L & flg) != 0L) {
            if ((flg & 5L) != 0L) {
                if (cnm != null) {
                    str = cnm.getNickName();
                }
            }

            // With no customer the id stays 0, so the box shows whether id 0 is selected.
            int id = 0;
            if (cnm != null) {
                id = cnm.getCustomerID();
            }

            if (qvm != null) {
                java.util.HashSet selectedItems = qvm.selectedItems;
                // The int id is autoboxed to Integer to match the stored entries. A view model
                // with a null selectedItems throws here.
                contains = selectedItems.contains(id);
            }
        }

        // For example, flags of 2 from setViewModel skip this step and leave the label as it was.
        // Flags of 4 write the nick name, or null when there is no customer.
        if ((5L & flg) != 0L) {
            app.binding.adapter.BindingAdapters.setText(checkBox, str);
        }

        if ((7L & flg) != 0L) {
            CheckedBindings.setChecked(checkBox, contains);
        }

        if ((4L & flg) != 0L) {
            checkBox.setOnCheckedChangeListener(checkedListener);
        }
    }

    /**
     * Adding or removing the id keeps selectedItems in step with the box. canSend stays true only
     * while at least one id is selected.
     */
    @Override
    public final void onItemChecked(int position, boolean isChecked) {
        // The fields are copied once, so the checks and uses below see the same objects. A toggle
        // while either one is null changes nothing, not even canSend.
        CustomerNameModel customer = this.customer;
        QuestionViewModel viewModel = this.viewModel;

        if (viewModel != null && customer != null) {
            int customerId = customer.getCustomerID();
            HashSet selectedItems = viewModel.selectedItems;

            if (isChecked) {
                // HashSet ignores an id that is already present, so checking the box twice still
                // stores the id once.
                selectedItems.add(customerId);
            } else if (selectedItems.contains(customerId)) {
                selectedItems.remove(customerId);
            }

            // Example: with {3, 7} selected, unchecking 7 leaves {3} and canSend stays true.
            // Unchecking 3 then leaves the set empty, and canSend is set to false.
            boolean canSendValue = selectedItems.size() > 0;
            viewModel.canSend.setValue(canSendValue);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (flags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always returns false because this binding does not observe any fields.
     */
    @Override
    protected final boolean onFieldChange(int localFieldID, Object obj, int localFieldId) {
        return false;
    }
}
