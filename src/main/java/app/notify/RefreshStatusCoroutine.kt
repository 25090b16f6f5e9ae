/*
 * Fetches a StatusModel on Dispatchers.Default, awaits it, and copies its fields into the
 * HomeViewModel's LiveData in the caller's context. It then chooses a selected index and decides
 * which tutorial message to post, branching on isSpecialLogin. It ends by setting the colour
 * LiveData. The LiveData writes use .value, so the caller must be on the main thread.
 */
package app.notify

import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.StatusModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.threeten.bp.LocalDateTime

suspend fun refreshStatus(host: HomeViewModel, coroutineScope: CoroutineScope, api: PeaceSignsApi) {
    // Casts the fetched result to StatusModel, so any other result type throws here.
    val statusModel = coroutineScope.async(Dispatchers.Default) { (FetchStatusCoroutine(api, null) as suspend CoroutineScope.() -> Any?).invoke(this) }.await() as StatusModel

    host.urgentReceive.value = statusModel.heartBeat
    // The first urgent item goes to notifyConfirm and the second to pendingConfirm; a one-item
    // list leaves pendingConfirm null.
    host.notifyConfirm.value = if(statusModel.urgents == null || statusModel.urgents!!.isEmpty()) null else statusModel.urgents!![0]
    host.pendingConfirm.value = if(statusModel.urgents == null || statusModel.urgents!!.size <= 1) null else statusModel.urgents!![1]
    host.applyTime.value = statusModel.nextAlermTime
    host.isLoginTarget.value = statusModel.isLoginTarget
    host.hasMessage.value = statusModel.hasMessage
    host.hasNotifyConfirm.value = statusModel.hasNotifyConfirm
    host.isConfirmed.value = statusModel.isConfirmed

    // With special login, a non-target gets 2, a heartbeat estimated within the last 12 hours gets
    // 3, and anything else gets 0. With normal login, an unanswered heartbeat gets 1 and anything
    // else gets 0.
    host.selectedIndex.value =
        if(host.isSpecialLogin.value == true) {
            // 特別ログイン時
            if(!statusModel.isLoginTarget) 2
            else if(statusModel.heartBeat?.estimateTime != null) {
                // Example: at 20:00 the cutoff is 08:00, so an estimate at 10:00 gives 3 and one
                // at 07:00 gives 0.
                if (LocalDateTime.now().minusHours(12).compareTo(statusModel.heartBeat!!.estimateTime!!) < 0) 3 else 0
            }
            else 0
        } else {
            // 通常ログイン時
            if (statusModel.heartBeat == null) 0
            else if (statusModel.heartBeat!!.answerCD == null) 1 else 0
        }

    val app = host.app
    val step = app.tutorialStep
    // The preference is read only when the app holds no cached step, and the value read is then
    // cached.
    val step2 = step ?: AppHelper.getIntPref(app, "TutorialShown").also {app.tutorialStep = it}

    if(host.isSpecialLogin.value == true) {
        // 特別ログイン時
        if(step2 == 0) {
            app.markTutorialShown(1)
            // A single observer navigates to the tag screen; any other count posts
            // ShowTutorialThanks.
            if (statusModel.countObserver == 1) AppUtils.navigateTo(R.id.action_addFragment_to_addTagFragment, coroutineScope)
            else AppHelper.postToBus(message = "ShowTutorialThanks", sender = coroutineScope, data = 0, callback = null)
        }
        // The flag is cleared before posting, so each dirty marking posts the message only once.
        if(host.dirty) {
            host.dirty = false
            AppHelper.postToBus(message = "ShowTutorialThanks", sender = coroutineScope, data = 0, callback = null)
        }
    } else {
        // 通常ログイン時
        if (step2 < 3) {
            app.markTutorialShown(1)
            // For steps below 3, step2Callback runs when the message is handled; otherwise pending
            // confirms are shown.
            AppHelper.postToBus(message = "ShowTutorialThanks", sender = coroutineScope, data = 0, callback = { host.step2Callback() })
        }
        else host.showPendingConfirms()
    }

    val colorRed = host.resolveColor()
    host.colorLiveData.value = colorRed
}
