/*
 * Two GET helpers for background images: one reads which image applies now and the other downloads
 * an image's bytes. Both treat any code other than 200 as no result.
 */
package app.util2

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.BackImageModel
import kotlin.jvm.internal.Ref

/**
 * GET /api/appservice/backimage/: the background image of the day for the logged-in user. A
 * refused login (401) sets success to false and gives null; no image (404, 204 or an empty body)
 * gives null.
 */
fun fetchCurrentBackImage(client: PeaceSignsApi, success: Ref.BooleanRef): BackImageModel? {
    val res = client.client.fetch("/api/appservice/backimage/", true, false)
    // Only this path writes success. Every other return leaves it as the caller set it, so a
    // caller can tell a refused login apart from having no image.
    if (res.code == 401) {
        success.element = false
        return null
    }
    if (res.code != 200) return null
    // string() reads and closes the body, so the body can be consumed only once.
    val body = res.body?.string()
    if (body.isNullOrEmpty()) return null
    return client.client.createGson().fromJson(body, BackImageModel::class.java)
}

/**
 * GET /api/appservice/backimage/{BackImageID}/image: the bytes of a background image kept by the
 * server (ImageType 0; ImageType 1 images are fetched from their ImageUrl). Null unless 200.
 */
fun fetchImageBytes(client: PeaceSignsApi, bim: BackImageModel): ByteArray? {
    val res = client.client.fetch("/api/appservice/backimage/" + bim.backImageID + "/image", true, false)
    if (res.code != 200) return null
    // bytes() loads the whole image into memory. A missing body gives null.
    return res.body?.bytes()
}
