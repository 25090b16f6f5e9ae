/*
 * Loads the NotifyModel for notifyViewModel.notifyId with an authenticated GET; an IOException
 * comes out as TimeoutException, and a null notifyId throws NullPointerException before any
 * request.
 */
package app.notify

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.NotifyModel
import java.io.IOException
import java.util.concurrent.TimeoutException

internal suspend fun fetchNotifyCoroutine(api: PeaceSignsApi, notifyViewModel: NotifyViewModel): NotifyModel? {
    return try {
        val id = notifyViewModel.notifyId!!
        api.client.get("/api/appservice/Notify/$id", NotifyModel::class.java, withToken = true)
    } catch (e: IOException) {
        throw TimeoutException()
    }
}
