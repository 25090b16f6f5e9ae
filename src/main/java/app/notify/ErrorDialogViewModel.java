/*
 * Dialog view model that ties AppUtils muting to its lifecycle: muted on resume, unmuted on stop
 * or dismiss. The attached flag follows the attach and detach callbacks and is also cleared on
 * dismiss. Cancelling passes 3 to markTutorialShown on the application object.
 */
package app.notify;

import app.action.AppUtils;
import app.binding.adapter.BindingAdapters;



import jp.taltevia.peacesigns.MyApplication;
import jp.taltevia.peacesigns.models.IDialogViewModel;
import jp.taltevia.peacesigns.models.ViewModel;

public final class ErrorDialogViewModel
        extends ViewModel
        implements IDialogViewModel {
    public boolean attached;

    @Override
    public void onCancel(){
        // The static app context is cast to MyApplication, so it must be that type whenever the
        // dialog is cancelled.
        MyApplication app = (MyApplication) MyApplication.appContext;
        app.markTutorialShown(3);
    }

    @Override
    public void onDismiss(){
        attached = false;
        AppUtils.setMute(this, false);
    }

    @Override
    public void onResume(){
        super.onResume();
        AppUtils.setMute(this, true);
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
