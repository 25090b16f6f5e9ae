/*
 * Builds JSON HTTP requests against a base URL and runs them with a bounded retry loop, turning
 * bodies to and from objects with Gson. buildRequest makes the URL and the JSON, no-cache and
 * optional Bearer headers. fetch, fetchObject, fetchObjectOf, postJson and putJson then pass the
 * request to executeWithRetry, and most of the members after them only forward to these.
 * executeWithRetry keeps the call in flight in currentCall and watches the canceled flag while it
 * waits between attempts. Date and time fields go through TemporalAdapter via createGson.
 */
package app.util2

import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import java.io.IOException
import java.io.InterruptedIOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class ApiClient {

    companion object {
        /**
         * Null if the media type cannot be parsed; postJson and putJson then build bodies with no
         * content type.
         */
        val JSON_MEDIA_TYPE: MediaType? = try {
            "application/json; charset=utf-8".toMediaType()
        } catch (e: IllegalArgumentException) {
            null
        }

        // The static forms the callers use for postJson, createGson and JSON_MEDIA_TYPE.
        fun post(client: ApiClient, url: String, model: Any): Response = client.postJson(url, model)
        fun postObject(client: ApiClient, url: String, model: Any): Response = client.postJson(url, model)
        fun postJson(client: ApiClient, url: String, model: Any): Response = client.postJson(url, model)
        /**
         * Builds a whole ApiClient, with its own OkHttpClient, only to reach createGson.
         */
        fun gson(): Gson = ApiClient().createGson()
        val MEDIA_TYPE: MediaType? get() = JSON_MEDIA_TYPE
    }

    /**
     * Filled in on the first buildRequest from the system property or the default, then kept.
     */
    var baseUrl: String? = null
    var authToken: String? = null

    /**
     * Cleared on every exit from executeWithRetry; read once after each failed attempt to see
     * whether the call was canceled.
     */
    var currentCall: Call? = null

    /**
     * executeWithRetry resets this to false and reads it only while waiting between attempts, so
     * setting it cannot stop a running attempt.
     */
    var canceled = false

    val httpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()

        // Retrying is left to the loop in executeWithRetry.
        builder.retryOnConnectionFailure(false)

        // 3xx responses come back as they are, and executeWithRetry returns them as success.
        builder.followRedirects(false)

        builder.callTimeout(30, TimeUnit.SECONDS)

        builder.connectTimeout(30, TimeUnit.SECONDS)

        builder.readTimeout(30, TimeUnit.SECONDS)

        builder.writeTimeout(30, TimeUnit.SECONDS)

        httpClient = builder.build()
    }

    fun buildRequest(url: String): Request.Builder {

        val urlBuilder = Request.Builder()

        baseUrl?:run{
            baseUrl = System.getProperty("peacesigns.api.base") ?: "https://stg01.service.example/v1/"
        }

        val uri = Uri.parse(baseUrl).buildUpon()

        // Drops a leading slash from url only when the base ends in one. For example, base
        // ".../v1/" with "/items" gives "items", so the joined path has no double slash. The
        // segment is appended as already encoded, so it is not escaped.
        val pathSegment =
            if (baseUrl!!.isNotEmpty() && baseUrl!![baseUrl!!.length - 1] == '/') {
                if (url.isNotEmpty() && url[0] == '/') {
                    url.substring(1)
                } else url
            } else url

        uri.appendEncodedPath(pathSegment)


        var urls = uri.build().toString()

        // toHttpUrl accepts only http and https, so websocket schemes are mapped first; the check
        // ignores case.
        if (urls.startsWith("ws:", true))
            urls = "http:${urls.substring(3)}"
        else if (urls.startsWith("wss:", true))
            urls = "https:${urls.substring(4)}"

        // Throws IllegalArgumentException if the joined string is not a valid URL.
        val urlBuilder2 = urls.toHttpUrl()
        urlBuilder.url(urlBuilder2)

        // Sent on every request, GET included.
        urlBuilder.addHeader("Content-Type", "application/json")

        urlBuilder.addHeader("Accept", "application/json")

        // maxAge is 0, so the header becomes "no-cache, no-store, max-age=0"; header() replaces
        // any earlier Cache-Control value.
        val maxAge = TimeUnit.SECONDS.toSeconds(0)
        val maxAgeSeconds = if (maxAge <= Int.MAX_VALUE) maxAge.toInt() else Int.MAX_VALUE
        val cacheControl = CacheControl.Builder().noCache().noStore().maxAge(maxAgeSeconds, TimeUnit.SECONDS).build()
        val cacheControl2 = cacheControl.toString()
        if (cacheControl2.isEmpty()) {
            urlBuilder.removeHeader("Cache-Control")
        } else {
            urlBuilder.header("Cache-Control", cacheControl2)
        }

        // Without a token, no Authorization header is added.
        authToken?.let {
            val value = "Bearer $it"
            urlBuilder.addHeader("Authorization", value)
        }

        return urlBuilder

    }

    fun createGson(): Gson {
        return Gson().newBuilder().apply {
            // The numbers must match the registered class: 1 for LocalDateTime, 0 for LocalDate, 2
            // for LocalTime. A new Gson is built on each call.
            registerTypeAdapter(LocalDateTime::class.java, TemporalAdapter(1))
            registerTypeAdapter(LocalDate::class.java, TemporalAdapter(0))
            registerTypeAdapter(LocalTime::class.java, TemporalAdapter(2))
        }.create()
    }

    // Retries up to five attempts, waiting 20 seconds per attempt number in between;
    // server errors (500, 502, 504, 408) end at once with a TimeoutException.
    fun executeWithRetry(
        t: OkHttpClient,
        request: Request,
        ignoreHttpError: Boolean,
        ignoreAuthError: Boolean
    ): Response {
        // Reset so that a cancel left over from an earlier request does not end this one.
        canceled = false

        val maxRetry = 5
        var retryCount = 0

        while (true) {
            // Counts attempts from 1, so the fifth failed attempt ends the loop.
            retryCount++

            var isFatal = false

            try {

                currentCall = t.newCall(request)

                val call = currentCall as Call

                val response = call.execute()

                val respCode = response.code

                when {
                    // ignoreHttpError is checked in the first branch, so with it set even 401 and
                    // 5xx are returned.
                    respCode in 200..399 || respCode == 403 || respCode == 404 || respCode == 406 || ignoreHttpError -> {
                        currentCall = null
                        return response
                    }
                    // With ignoreAuthError true, a 401 is closed and SecurityException is thrown.
                    // The Throwable catch below rethrows it after clearing currentCall.
                    respCode == 401 -> {
                        if (ignoreAuthError) {
                            response.close()
                            throw SecurityException()
                        } else {
                            currentCall = null
                            return response
                        }
                    }
                    // Codes not listed anywhere, such as 400 or 503, leave isFatal false and are
                    // retried.
                    respCode == 500 || respCode == 502 || respCode == 504 || respCode == 408 -> {
                        currentCall = null
                        isFatal = true
                    }
                }
                // Not returned: closed, so its connection goes back to the pool.
                response.close()

            } catch (e: TimeoutException) {
                Log.d("http", "Timeout")
                Log.d("Debug", e.toString())

            } catch (e0: SocketTimeoutException) {
                // SocketTimeoutException extends InterruptedIOException, so this catch must come
                // before that one, or timeouts would go through the cause check below.
                Log.d("http", "SocketTimeout")
                Log.d("Debug", e0.toString())

            } catch (io0: InterruptedIOException) {
                // A cause of SocketException is retried like a timeout; any other cause is thrown
                // in place of this exception, which is thrown itself when it has no cause.
                if (io0.cause is SocketException) {
                    Log.d("http", "SocketTimeout")
                    Log.d("Debug", io0.toString())

                } else {
                    currentCall = null
                    throw io0.cause ?: io0
                }

            } catch (ce: ConnectException) {
                // Connection and DNS failures are logged and retried like timeouts.
                Log.d("Debug", ce.toString())

            } catch (u: UnknownHostException) {
                Log.d("Debug", u.toString())

            } catch (e: IOException) {
                Log.d("Debug", e.toString())

            } catch (e: Throwable) {
                // Anything that is not an IOException ends the loop at once, with no retry.
                currentCall = null
                throw e
            }

            // Read before currentCall is cleared on the next line.
            val callCanceled = currentCall?.isCanceled() ?: false
            currentCall = null

            if (isFatal) {
                Log.d("Debug", request.url.toString())
                throw TimeoutException()

            } else if (retryCount != maxRetry) {
                // The wait grows with the attempt number: 20, 40, 60, then 80 seconds after
                // attempts 1 to 4, at most 200 seconds in all.
                var sec = retryCount * 20

                // Sleeps one second at a time, so a set canceled flag is seen within about a
                // second.
                while (sec >= 1 && !canceled) {

                    if (callCanceled)
                        break

                    Thread.sleep(1000)

                    --sec
                }

                if (canceled || callCanceled) {
                    throw CancellationException()
                } else {
                    continue
                }
            } else {
                // Reached after the fifth failed attempt, with no wait.
                Log.d("Debug", request.url.toString())
                throw TimeoutException()
            }
        }
    }

    /**
     * Builder's default method is GET. The caller owns the returned response and must close it.
     */
    fun fetch(url: String, ignoreHttpError: Boolean, ignoreAuthError: Boolean): Response {

        val builder = buildRequest(url)
        val request = builder.build()

        return executeWithRetry(
            httpClient,
            request,
            ignoreHttpError,
            ignoreAuthError
        )
    }

    /**
     * ignoreHttpError is false, yet 3xx, 403, 404 and 406 bodies are still returned and parsed
     * into type. string() reads and closes the body, and an empty body gives null from Gson.
     */
    fun fetchObject(url: String, type: Class<*>, ignoreAuthError: Boolean): Any? {

        val builder = buildRequest(url)
        val request = builder.build()

        var resp = executeWithRetry(
            httpClient,
            request,
            false,
            ignoreAuthError
        )

        val gson= createGson()
        return resp.body!!.let {
            gson.fromJson<Any?>(it.string(), type as Type)
        }
    }

    /**
     * Passes true for ignoreAuthError, so a 401 ends with SecurityException instead of being
     * parsed.
     */
    fun fetchObjectOf(typeOfT: Class<*>, url: String): Any? {

        val builder = buildRequest(url)
        val request = builder.build()

        val resp = executeWithRetry(
            httpClient,
            request,
            false,
            true
        )

        val gson= createGson()
        return resp.body!!.let {
            gson.fromJson<Any?>(it.string(), typeOfT as Type)
        }
    }

    /**
     * The body comes from a string, so each retry attempt can send it again.
     */
    fun postJson(url: String, model: Any): Response {
        val gson = createGson()
        val builder = buildRequest(url)
        val c=gson.toJson(model)

        val body = c.toRequestBody(JSON_MEDIA_TYPE)
        val request=builder.method("POST", body).build()

        return executeWithRetry(
            httpClient,
            request,
            false,
            false
        )
    }

    /**
     * Same as postJson but with PUT.
     */
    fun putJson(url: String, model: Any) : Response {
        val gson = createGson()
        val builder = buildRequest(url)

        val body=gson.toJson(model).let { it.toRequestBody(JSON_MEDIA_TYPE) }

        val request=builder.method("PUT", body).build()

        return executeWithRetry(
            httpClient,
            request,
            false,
            false
        )
    }


    // The names the callers use for the members above.
    var token: String?
        get() = authToken
        set(value) { authToken = value }
    /**
     * Another name for authToken, like token above.
     */
    var loginInfo: String?
        get() = authToken
        set(value) { authToken = value }
    val client: OkHttpClient get() = httpClient

    fun get(url: String, ignoreHttpError: Boolean, ignoreAuthError: Boolean): Response = fetch(url, ignoreHttpError, ignoreAuthError)
    /**
     * The cast to T is unchecked, so a wrong type fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(url: String, type: Class<T>, withToken: Boolean): T? = fetchObject(url, type, withToken) as T?
    @Suppress("UNCHECKED_CAST")
    fun <T> request(url: String, type: Class<T>, ignoreAuthError: Boolean): T? = fetchObject(url, type, ignoreAuthError) as T?
    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>, url: String): T? = fetchObjectOf(type, url) as T?
    @Suppress("UNCHECKED_CAST")
    fun <T> getObject(type: Class<T>, url: String): T? = fetchObjectOf(type, url) as T?
    @Suppress("UNCHECKED_CAST")
    fun <T> fetch(type: Class<T>, url: String): T? = fetchObjectOf(type, url) as T?
    fun post(url: String, model: Any): Response = postJson(url, model)
    fun put(url: String, model: Any): Response = putJson(url, model)
    fun createRequest(url: String): Request.Builder = buildRequest(url)
    fun execute(t: OkHttpClient, request: Request, ignoreHttpError: Boolean, ignoreAuthError: Boolean): Response =
        executeWithRetry(t, request, ignoreHttpError, ignoreAuthError)
}
