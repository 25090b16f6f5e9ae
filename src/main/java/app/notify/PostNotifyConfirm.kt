/*
 * Posts a notify confirm body to the server and reports whether the reply was status 200. Callers
 * decide what a false result means.
 */
package app.notify

import app.auth.PeaceSignsApi
import app.util2.ApiClient
import jp.taltevia.peacesigns.models.NotifyConfirmModel

suspend fun postNotifyConfirm(api: PeaceSignsApi, body: NotifyConfirmModel): Boolean {
  val resp = ApiClient.postObject(
    api.client,
    "/api/appservice/Notify/Confirm/",
    body
  )
  // Only status 200 counts as confirmed; 201 or 204 return false.
  return resp.code == 200
}
