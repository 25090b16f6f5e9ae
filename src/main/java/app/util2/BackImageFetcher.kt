/*
 * Downloads a back image from the model's URL. It returns the body bytes paired with the
 * Content-Type header (empty when absent), or null when the response is not successful.
 */
package app.util2

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.BackImageModel

suspend fun fetchBackImageFromUrl(
    client: PeaceSignsApi,
    bim: BackImageModel
): Pair<ByteArray, String>? {
    val res = client.client.fetch(bim.imageUrl,
        false, true)
    if (res.isSuccessful) {
        val imageType: String = res.header("Content-Type") ?: ""
        val imageByteArray = res.body!!.bytes()
        return Pair(imageByteArray, imageType)
    } else {
        return null
    }
}
