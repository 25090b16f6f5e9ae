/*
 * Dialog view model that loads a confirm result when resumed and sends a confirmation when
 * cancelled. Both run on the main dispatcher inside the view model's scope, and isBusy is set
 * before each launch. AppUtils muting is on while the dialog is resumed and off on stop or
 * dismiss, and attached follows the attach and detach callbacks. message and title start empty,
 * and status starts at -1.
 */
package app.notify;

import app.action.AppUtils;
import app.auth.PeaceSignsApi;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;
import java.util.List;

import jp.taltevia.peacesigns.models.ConfirmResultModel;
import jp.taltevia.peacesigns.models.IDialogViewModel;
import jp.taltevia.peacesigns.models.NotifyConfirmModel;
import jp.taltevia.peacesigns.models.ViewModel;

public final class NotifyConfirmViewModel
        extends ViewModel
        implements IDialogViewModel {
    public final MutableLiveData message = new MutableLiveData("");
    public final MutableLiveData title = new MutableLiveData("");
    public final MutableLiveData status = new MutableLiveData((short) -1);
    /**
     * Read by onCancel to build the confirmation; it is public and is not assigned anywhere in
     * this class.
     */
    public ConfirmResultModel result;
    public boolean attached;

    @Override
    public void onCancel(){
        PeaceSignsApi api = PeaceSignsApi.instance;
        this.isBusy().setValue(true);
        NotifyConfirmModel confirm = new NotifyConfirmModel();
        // With no result, the confirmation goes out for notify ID 0 with a null customer list.
        confirm.setNotifyID(result!=null?result.getNotifyID():0);
        confirm.setIsConfirmed(true);
        ConfirmResultModel.CustomerModel[] llCust = result!=null?result.getCustomers():null;
        int[] customers;
        // Customer IDs are copied in order, so customers 5 and 9 become the int array [5, 9]; an
        // empty customer array gives an empty int array rather than null.
        if(llCust!=null) {
            List<Integer> tmp = new ArrayList<>(llCust.length);
            for(ConfirmResultModel.CustomerModel customer : llCust){
                tmp.add(customer.getCustomerID());
            }
            customers = CollectionsKt.toIntArray(tmp);
        }
        else
            customers = null;
        confirm.setCustomerID(customers);
        BuildersKt.launch(ViewModelKt.getViewModelScope(NotifyConfirmViewModel.this),
                Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, completion) -> SendNotifyConfirmKt.sendNotifyConfirm(scope, api, confirm, completion));
    }

    @Override
    public void onDismiss(){
        AppUtils.setMute(this, false);
    }

    @Override
    public void onResume(){
        super.onResume();
        AppUtils.setMute(this, true);

        PeaceSignsApi api = PeaceSignsApi.instance;
        this.isBusy().setValue(true);
        // Inside the lambda, this still refers to the view model, so the same object is passed as
        // both the first and second argument to loadConfirmResult.
        BuildersKt.launch(ViewModelKt.getViewModelScope(NotifyConfirmViewModel.this),
                Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, completion) -> LoadConfirmResultKt.loadConfirmResult(this, NotifyConfirmViewModel.this, api, completion));
    }

    @Override
    public void onStop(){
        super.onStop();
        AppUtils.setMute(this, false);
    }

    @Override
    public void onViewModelAttached() {
        super.onViewModelAttached();
        this.attached = true;
    }

    @Override
    public void onViewModelDetached() {
        super.onViewModelDetached();
        this.attached = false;
    }
}
