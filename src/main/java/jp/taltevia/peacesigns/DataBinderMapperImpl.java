/*
 * Maps Android layout resource ids to data binding objects for the app's fragment and list-item
 * layouts. A static table turns each R.layout id into a local number from 1 to 39. getDataBinder
 * switches on that number, checks the root view's tag against the one expected "layout/<name>_0"
 * string, and builds the matching binding class around the view. Unknown ids give null.
 * collectDependencies hands back the data binding library's own base adapters mapper.
 */
package jp.taltevia.peacesigns;

import app.binding.FragmentAboutBindingImpl;
import app.binding.FragmentAcceptBindingImpl;
import app.binding.FragmentAccountDeleteBinding;
import app.binding.FragmentAnswerBinding;
import app.binding.FragmentBarcodeBindingImpl;
import app.binding.FragmentBillConfirmBinding;
import app.binding.FragmentBillingBindingImpl;
import app.binding.FragmentCancelBinding;
import app.binding.FragmentConfigBinding;
import app.binding.FragmentContractBindingImpl;
import app.binding.FragmentGpsConfirmBindingImpl;
import app.binding.FragmentHomeBindingImpl;
import app.binding.FragmentInviteBindingImpl;
import app.binding.FragmentLoginBinding;
import app.binding.FragmentMessageBinding;
import app.binding.FragmentNotifyConfirmBindingImpl;
import app.binding.FragmentObserverBindingImpl;
import app.binding.FragmentSendFirstBinding;
import app.binding.FragmentSendSecondBinding;
import app.binding.FragmentSendThirdBinding;
import app.binding.FragmentSettingBinding;
import app.binding.FragmentTermsBindingImpl;
import app.binding.FragmentThanksBindingImpl;
import app.binding.FragmentTutorialBindingImpl;
import app.binding.FragmentUrgentAnswerBindingImpl;
import app.binding.FragmentUrgentDetailBinding;
import app.binding.FragmentUrgentListBinding;
import app.binding.FragmentUrgentReceiveBinding;
import app.binding.FragmentUrgentSendBinding;
import app.binding.FragmentWelcomeBinding;
import app.binding.ItemContractBindingImpl;
import app.binding.ItemCustomersBinding;
import app.binding.ItemMessageBinding;
import app.binding.ItemNotifyresultBinding;
import app.binding.ItemQuestionBinding;
import app.binding.ItemReceiverBinding;
import app.binding.ItemUrgentAnswerBinding;
import app.binding.ItemUrgentBinding;
import app.binding.ItemUrgentReceiveBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every lookup goes through the shared static table, so all instances
 * behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local layout numbers run from 1 to 39 with no gaps and no zero, because SparseIntArray.get
     * returns 0 for a missing key and getDataBinder reads only values above 0 as a hit. Adding a
     * layout needs a new constant, a put in the static block and a switch case.
     */
    private static final int LAYOUT_FRAGMENTABOUT = 1;
    private static final int LAYOUT_FRAGMENTACCEPT = 2;
    private static final int LAYOUT_FRAGMENTACCOUNTDELETE = 3;
    private static final int LAYOUT_FRAGMENTANSWER = 4;
    private static final int LAYOUT_FRAGMENTBARCODE = 5;
    private static final int LAYOUT_FRAGMENTBILLCONFIRM = 6;
    private static final int LAYOUT_FRAGMENTBILLING = 7;
    private static final int LAYOUT_FRAGMENTCANCEL = 8;
    private static final int LAYOUT_FRAGMENTCONFIG = 9;
    private static final int LAYOUT_FRAGMENTCONTRACT = 10;
    private static final int LAYOUT_FRAGMENTGPSCONFIRM = 11;
    private static final int LAYOUT_FRAGMENTHOME = 12;
    private static final int LAYOUT_FRAGMENTINVITE = 13;
    private static final int LAYOUT_FRAGMENTLOGIN = 14;
    private static final int LAYOUT_FRAGMENTMESSAGE = 15;
    private static final int LAYOUT_FRAGMENTNOTIFYCONFIRM = 16;
    private static final int LAYOUT_FRAGMENTOBSERVER = 17;
    private static final int LAYOUT_FRAGMENTSENDFIRST = 18;
    private static final int LAYOUT_FRAGMENTSENDSECOND = 19;
    private static final int LAYOUT_FRAGMENTSENDTHIRD = 20;
    private static final int LAYOUT_FRAGMENTSETTING = 21;
    private static final int LAYOUT_FRAGMENTTERMS = 22;
    private static final int LAYOUT_FRAGMENTTHANKS = 23;
    private static final int LAYOUT_FRAGMENTTUTORIAL = 24;
    private static final int LAYOUT_FRAGMENTURGENTANSWER = 25;
    private static final int LAYOUT_FRAGMENTURGENTDETAIL = 26;
    private static final int LAYOUT_FRAGMENTURGENTLIST = 27;
    private static final int LAYOUT_FRAGMENTURGENTRECEIVE = 28;
    private static final int LAYOUT_FRAGMENTURGENTSEND = 29;
    private static final int LAYOUT_FRAGMENTWELCOME = 30;
    private static final int LAYOUT_ITEMCONTRACT = 31;
    private static final int LAYOUT_ITEMCUSTOMERS = 32;
    private static final int LAYOUT_ITEMMESSAGE = 33;
    private static final int LAYOUT_ITEMNOTIFYRESULT = 34;
    private static final int LAYOUT_ITEMQUESTION = 35;
    private static final int LAYOUT_ITEMRECEIVER = 36;
    private static final int LAYOUT_ITEMURGENT = 37;
    private static final int LAYOUT_ITEMURGENTANSWER = 38;
    /**
     * Highest local number; it equals the count of layouts, which is also the initial capacity
     * given to the lookup table below.
     */
    private static final int LAYOUT_ITEMURGENTRECEIVE = 39;

    /**
     * Keyed by R.layout resource id and valued by the local numbers above; filled once in the
     * static block when the class is loaded, before any lookup can run.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(39);

    static {
        // Each put pairs one layout resource with its constant, e.g. R.layout.fragment_home goes
        // to 12. A layout left out here makes getDataBinder return null for it. If two layouts
        // shared a constant, the switch would build the same binding class for both.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_accept, LAYOUT_FRAGMENTACCEPT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_delete, LAYOUT_FRAGMENTACCOUNTDELETE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_answer, LAYOUT_FRAGMENTANSWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_barcode, LAYOUT_FRAGMENTBARCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bill_confirm, LAYOUT_FRAGMENTBILLCONFIRM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_billing, LAYOUT_FRAGMENTBILLING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cancel, LAYOUT_FRAGMENTCANCEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_config, LAYOUT_FRAGMENTCONFIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contract, LAYOUT_FRAGMENTCONTRACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gps_confirm, LAYOUT_FRAGMENTGPSCONFIRM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_invite, LAYOUT_FRAGMENTINVITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message, LAYOUT_FRAGMENTMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notify_confirm, LAYOUT_FRAGMENTNOTIFYCONFIRM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_observer, LAYOUT_FRAGMENTOBSERVER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_send_first, LAYOUT_FRAGMENTSENDFIRST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_send_second, LAYOUT_FRAGMENTSENDSECOND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_send_third, LAYOUT_FRAGMENTSENDTHIRD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_terms, LAYOUT_FRAGMENTTERMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_thanks, LAYOUT_FRAGMENTTHANKS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tutorial, LAYOUT_FRAGMENTTUTORIAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_urgent_answer, LAYOUT_FRAGMENTURGENTANSWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_urgent_detail, LAYOUT_FRAGMENTURGENTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_urgent_list, LAYOUT_FRAGMENTURGENTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_urgent_receive, LAYOUT_FRAGMENTURGENTRECEIVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_urgent_send, LAYOUT_FRAGMENTURGENTSEND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welcome, LAYOUT_FRAGMENTWELCOME);
        // Item layouts follow the fragment layouts with numbers 31 to 39, in the same order as
        // their constants.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contract, LAYOUT_ITEMCONTRACT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_customers, LAYOUT_ITEMCUSTOMERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message, LAYOUT_ITEMMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notifyresult, LAYOUT_ITEMNOTIFYRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_question, LAYOUT_ITEMQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_receiver, LAYOUT_ITEMRECEIVER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_urgent, LAYOUT_ITEMURGENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_urgent_answer, LAYOUT_ITEMURGENTANSWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_urgent_receive, LAYOUT_ITEMURGENTRECEIVE);
    }

    /**
     * The list is built anew on each call, so a caller may change it without affecting this mapper
     * or later calls.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // A capacity of one matches the single dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // A fresh instance of the library's base adapters mapper is made on every call, so callers
        // should not rely on getting the same object twice.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Turns one inflated root view into its binding, with three outcomes: null for an unknown
     * layout id, a new binding when the tag matches, or an exception when the tag is missing or
     * differs.
     */
    @Override
    public final ViewDataBinding getDataBinder(View view, int layoutId) {
        // Trace: a fragment_home view gives 12 here. An id not in the table, such as a layout from
        // another module, gives 0 and goes straight to the final return of null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the id is known, so views of unhandled layouts are never
            // checked.
            final Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose root has no tag cannot be matched to its expected string,
                // so it fails here, before the switch.
                throw new RuntimeException("view must have a tag");
            }
            // Every case accepts exactly one tag string, ending in _0. Any other value, including
            // a tag belonging to a different layout, throws IllegalArgumentException with the
            // received tag in the message.
            switch(localizedLayoutId) {
                case  LAYOUT_FRAGMENTABOUT: {
                    if("layout/fragment_about_0".equals(tag)) {
                        // The constructor receives only the tagged root view, and the mapper keeps
                        // no reference to the binding it returns.
                        return new FragmentAboutBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTACCEPT: {
                    if("layout/fragment_accept_0".equals(tag)) {
                        return new FragmentAcceptBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_accept is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTACCOUNTDELETE: {
                    if("layout/fragment_account_delete_0".equals(tag)) {
                        // Classes with and without the Impl suffix are built the same way here,
                        // through a constructor that takes only the root view.
                        return new FragmentAccountDeleteBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_account_delete is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTANSWER: {
                    if("layout/fragment_answer_0".equals(tag)) {
                        return new FragmentAnswerBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_answer is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBARCODE: {
                    if("layout/fragment_barcode_0".equals(tag)) {
                        return new FragmentBarcodeBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_barcode is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBILLCONFIRM: {
                    if("layout/fragment_bill_confirm_0".equals(tag)) {
                        return new FragmentBillConfirmBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_bill_confirm is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBILLING: {
                    if("layout/fragment_billing_0".equals(tag)) {
                        return new FragmentBillingBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_billing is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCANCEL: {
                    if("layout/fragment_cancel_0".equals(tag)) {
                        return new FragmentCancelBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cancel is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONFIG: {
                    if("layout/fragment_config_0".equals(tag)) {
                        return new FragmentConfigBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_config is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONTRACT: {
                    if("layout/fragment_contract_0".equals(tag)) {
                        return new FragmentContractBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contract is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTGPSCONFIRM: {
                    if("layout/fragment_gps_confirm_0".equals(tag)) {
                        // Binding set up in place: map the layout's three views, tag the root, then schedule a rebind
                        Object[] bindings = ViewDataBinding.mapBindings(null, view, 3, null, FragmentGpsConfirmBindingImpl.viewIdToIndex);
                        // Slots 1 and 2 of the mapped array are cast to Button, so a layout with
                        // another view type at either index would throw ClassCastException here.
                        Button firstButton = (Button) bindings[1];
                        Button secondButton = (Button) bindings[2];
                        // Built with a null binding component, the root view and 0 as the count of
                        // observable local fields; the array from mapBindings is not passed in.
                        FragmentGpsConfirmBindingImpl binding = new FragmentGpsConfirmBindingImpl(null, view, 0);
                        // Setting every bit marks the whole binding as pending before the root tag
                        // is changed.
                        binding.dirtyFlags = -1L;
                        ((RelativeLayout) bindings[0]).setTag(null);
                        // setRootTag attaches this binding to the root view, after the
                        // RelativeLayout in slot 0 has had its plain tag cleared on the line
                        // above.
                        binding.setRootTag(view);
                        // dirtyFlags is rewritten under the binding's own monitor, narrowing the
                        // earlier -1 to the single bit 2 before the rebind is requested.
                        synchronized (binding) {
                            binding.dirtyFlags = 2L;
                        }
                        // requestRebind schedules the bind that applies the pending bit, so the
                        // binding is returned before that bind has run.
                        binding.requestRebind();
                        return binding;
                    }
                    // Same tag rule as the other cases: only the _0 string gets the step-by-step
                    // setup above.
                    throw new IllegalArgumentException("The tag for fragment_gps_confirm is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    if("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTINVITE: {
                    if("layout/fragment_invite_0".equals(tag)) {
                        return new FragmentInviteBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_invite is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLOGIN: {
                    if("layout/fragment_login_0".equals(tag)) {
                        return new FragmentLoginBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMESSAGE: {
                    if("layout/fragment_message_0".equals(tag)) {
                        return new FragmentMessageBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTNOTIFYCONFIRM: {
                    if("layout/fragment_notify_confirm_0".equals(tag)) {
                        return new FragmentNotifyConfirmBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_notify_confirm is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTOBSERVER: {
                    if("layout/fragment_observer_0".equals(tag)) {
                        return new FragmentObserverBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_observer is invalid. Received: " + tag);
                }
                // The three send layouts have consecutive numbers 18 to 20, and each case checks
                // only its own tag. A fragment_send_second view passed with the id of
                // fragment_send_first therefore throws here.
                case  LAYOUT_FRAGMENTSENDFIRST: {
                    if("layout/fragment_send_first_0".equals(tag)) {
                        return new FragmentSendFirstBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_send_first is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSENDSECOND: {
                    if("layout/fragment_send_second_0".equals(tag)) {
                        return new FragmentSendSecondBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_send_second is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSENDTHIRD: {
                    if("layout/fragment_send_third_0".equals(tag)) {
                        return new FragmentSendThirdBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_send_third is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSETTING: {
                    if("layout/fragment_setting_0".equals(tag)) {
                        return new FragmentSettingBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTERMS: {
                    if("layout/fragment_terms_0".equals(tag)) {
                        return new FragmentTermsBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_terms is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTHANKS: {
                    if("layout/fragment_thanks_0".equals(tag)) {
                        return new FragmentThanksBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_thanks is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTUTORIAL: {
                    if("layout/fragment_tutorial_0".equals(tag)) {
                        return new FragmentTutorialBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_tutorial is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTURGENTANSWER: {
                    if("layout/fragment_urgent_answer_0".equals(tag)) {
                        return new FragmentUrgentAnswerBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_urgent_answer is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTURGENTDETAIL: {
                    if("layout/fragment_urgent_detail_0".equals(tag)) {
                        return new FragmentUrgentDetailBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_urgent_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTURGENTLIST: {
                    if("layout/fragment_urgent_list_0".equals(tag)) {
                        return new FragmentUrgentListBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_urgent_list is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTURGENTRECEIVE: {
                    if("layout/fragment_urgent_receive_0".equals(tag)) {
                        return new FragmentUrgentReceiveBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_urgent_receive is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTURGENTSEND: {
                    if("layout/fragment_urgent_send_0".equals(tag)) {
                        return new FragmentUrgentSendBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_urgent_send is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTWELCOME: {
                    if("layout/fragment_welcome_0".equals(tag)) {
                        return new FragmentWelcomeBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_welcome is invalid. Received: " + tag);
                }
                // Item layouts follow the same tag rule as the fragment layouts; e.g. a view
                // tagged layout/item_contract_0 under R.layout.item_contract yields an
                // ItemContractBindingImpl.
                case  LAYOUT_ITEMCONTRACT: {
                    if("layout/item_contract_0".equals(tag)) {
                        return new ItemContractBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for item_contract is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCUSTOMERS: {
                    if("layout/item_customers_0".equals(tag)) {
                        return new ItemCustomersBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_customers is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMMESSAGE: {
                    if("layout/item_message_0".equals(tag)) {
                        return new ItemMessageBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNOTIFYRESULT: {
                    if("layout/item_notifyresult_0".equals(tag)) {
                        return new ItemNotifyresultBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_notifyresult is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMQUESTION: {
                    if("layout/item_question_0".equals(tag)) {
                        return new ItemQuestionBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_question is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMRECEIVER: {
                    if("layout/item_receiver_0".equals(tag)) {
                        return new ItemReceiverBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_receiver is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMURGENT: {
                    if("layout/item_urgent_0".equals(tag)) {
                        return new ItemUrgentBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_urgent is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMURGENTANSWER: {
                    if("layout/item_urgent_answer_0".equals(tag)) {
                        return new ItemUrgentAnswerBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_urgent_answer is invalid. Received: " + tag);
                }
                // Last case; its number 39 is the table's highest value, so no table value falls
                // outside the switch.
                case  LAYOUT_ITEMURGENTRECEIVE: {
                    if("layout/item_urgent_receive_0".equals(tag)) {
                        return new ItemUrgentReceiveBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_urgent_receive is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the id is not in the table, since every case either returns or throws
        // and every table value has a case.
        return null;
    }

    /**
     * Takes several root views for one layout. An empty array gives null before any lookup. For a
     * known layout only the first view's tag is checked, and a missing tag throws.
     */
    @Override
    public final ViewDataBinding getDataBinder(View[] views, int layoutId) {
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is read here; no other element of the array is looked at.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path that does not throw ends here, so a known layout with a tagged first view
        // also yields null.
        return null;
    }
}
