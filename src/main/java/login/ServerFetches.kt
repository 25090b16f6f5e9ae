/*
 * Three blocking server reads used around login and registration, each taking the shared
 * PeaceSignsApi; they belong off the main thread, as NextAlarmRunnable runs the first one.
 */
package login

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AlarmTimeModel
import jp.taltevia.peacesigns.models.AppDeviceModel

/** Asks the server for this device's next safety-check alarm. */
fun fetchAlarmTime(api: PeaceSignsApi): AlarmTimeModel? {
    // Only the device id is filled in; the rest of the model keeps its defaults.
    val model = AppDeviceModel()
    model.deviceUniqueID = MyApplication.deviceId
    return api.getNextAlarm(model)
}

/** Reads the terms of use and the privacy policy. */
fun fetchTermsModel(api: PeaceSignsApi): jp.taltevia.peacesigns.models.TermModel {
    return api.client.get("/api/appservice/term/1", jp.taltevia.peacesigns.models.TermModel::class.java, false) as jp.taltevia.peacesigns.models.TermModel
}

/**
 * Whether the server already holds a safety-check time for this user (GET setting/, the call
 * settings), so that registering needs none: RegistrationViewModel.hasCallTime, which hides the
 * welcome screen's time picker and lets registration go without a call time.
 */
fun fetchSafetyCheck(api: PeaceSignsApi): Boolean {
    val config = api.client.get(jp.taltevia.peacesigns.models.CallConfigModel::class.java, "/api/appservice/setting/")
    // True when the single call time is set or when any entry of the time list is set. A null
    // config gives false, since null == true is false. Example: callTime null and callTimes [null,
    // 08:00] give true.
    return config?.callTime != null || config?.callTimes?.any { it != null } == true
}
