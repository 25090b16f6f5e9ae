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

class ApiClient {

    companion object {
        /**
         * Null when the media type string can't be parsed; postJson and putJson still pass it on
         * to the body.
         */
        val JSON_MEDIA_TYPE: B4.r_2? = try {
            V0.f_2.i("application/json; charset=utf-8")
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * When null, the first buildRequest fills in the default below and keeps it for later calls.
     */
    var baseUrl: String? = null
    var authToken: String? = null

    var currentCall: F4.h_2? = null

    var canceled = false

    val httpClient: B4.t_2

    init {
        val builder = B4.s_2()

        builder.f = false

        builder.i = false

        builder.c = C4.b_2.b(TimeUnit.SECONDS)

        builder.d = C4.b_2.b(TimeUnit.SECONDS)

        builder.g = C4.b_2.b(TimeUnit.SECONDS)

        builder.h = C4.b_2.b(TimeUnit.SECONDS)

        httpClient = B4.t_2(builder)
    }

    fun buildRequest(url: String): B4.v_2 {

        val urlBuilder = B4.v_2()

        // Only null is replaced; an empty string stays as is.
        baseUrl?:run{
            baseUrl = "https://stg01.service.example/v1/"
        }

        val uri = Uri.parse(baseUrl).buildUpon()

        // Drops one leading slash from url when baseUrl ends with one, so "…/v1/" and "/api/x"
        // join as "…/v1/api/x" rather than with a double slash.
        val pathSegment =
            if (baseUrl!!.isNotEmpty() && baseUrl!![baseUrl!!.length - 1] == '/') {
                if (url.isNotEmpty() && url[0] == '/') {
                    url.substring(1)
                } else url
            } else url

        // url is added as already encoded, so callers must percent-encode it themselves.
        uri.appendEncodedPath(pathSegment)


        var urls = uri.build().toString()

        if (urls.startsWith("ws:", true))
            urls = "http:${urls.substring(3)}"
        else if (urls.startsWith("wss:", true))
            urls = "https:${urls.substring(4)}"

        val urlBuilder2 = B4.o_2()
        urlBuilder2.f(null, urls)
        urlBuilder.c = urlBuilder2.a()

        // Headers are added, not replaced, so each appears once only because the builder is fresh
        // on every call.
        val contentTypeHeaders = urlBuilder.d as B4.m_2
        S2.b_2.d("Content-Type")
        S2.b_2.e("application/json", "Content-Type")
        contentTypeHeaders.a("Content-Type", "application/json")

        val acceptHeaders = urlBuilder.d as B4.m_2
        S2.b_2.d("Accept")
        S2.b_2.e("application/json", "Accept")
        acceptHeaders.a("Accept", "application/json")

        // Max age is always 0 seconds; the clamp only guards the Long to Int conversion.
        val maxAge = TimeUnit.SECONDS.toSeconds(0)
        val maxAgeSeconds = if (maxAge <= Int.MAX_VALUE) maxAge.toInt() else Int.MAX_VALUE
        val cacheControl = B4.c_2(true, true, maxAgeSeconds, -1, false, false, false, -1, -1, false, false, false, null)
        val cacheControl2 = cacheControl.toString()
        // An empty directive string removes Cache-Control instead of sending an empty header.
        if (cacheControl2.isEmpty()) {
            urlBuilder.H("Cache-Control")
        } else {
            urlBuilder.x("Cache-Control", cacheControl2)
        }

        // Authorization is sent only when authToken is set, as "Bearer <token>".
        authToken?.let {
            val value = "Bearer $it"
            val authHeaders = urlBuilder.d as B4.m_2
            S2.b_2.d("Authorization")
            S2.b_2.e(value, "Authorization")
            authHeaders.a("Authorization", value)
        }

        return urlBuilder

    }

    /**
     * A new Gson is built on each call, with one TemporalAdapter per date type; each kind must
     * line up with its registered class.
     */
    fun createGson(): Gson {
        return Gson().newBuilder().apply {
            registerTypeAdapter(Q4.h_2::class.java, TemporalAdapter(1))
            registerTypeAdapter(Q4.g_2::class.java, TemporalAdapter(0))
            registerTypeAdapter(Q4.i::class.java, TemporalAdapter(2))
        }.create()
    }

    // Retries up to five attempts, waiting 20 seconds per attempt number in between;
    // server errors (500, 502, 504, 408) end at once with a TimeoutException.
    fun executeWithRetry(
        t: B4.t_2,
        request: B4.w_2,
        ignoreHttpError: Boolean,
        ignoreAuthError: Boolean
    ): B4.z_2 {
        // Reset on entry, so a cancel set before this call starts is discarded; only a cancel
        // during the waits ends the loop.
        canceled = false

        val maxRetry = 5
        var retryCount = 0

        while (true) {
            retryCount++

            var isFatal = false

            // Catch order matters: SocketTimeoutException is an InterruptedIOException, and
            // ConnectException and UnknownHostException are IOExceptions, so the narrower types
            // must stay first.
            try {

                currentCall = F4.h_2(t, request)

                val call = currentCall as F4.h_2

                val response = call.d()

                val respCode = response.n

                // Codes not listed here, such as 400 or 503, are neither returned nor fatal, so
                // they go on to the wait and retry.
                when {
                    // With ignoreHttpError every code is returned at once, including 401 and 5xx.
                    respCode in 200..399 || respCode == 403 || respCode == 404 || respCode == 406 || ignoreHttpError -> {
                        currentCall = null
                        return response
                    }
                    // With ignoreAuthError a 401 becomes SecurityException; the Throwable catch
                    // below clears currentCall and rethrows it.
                    respCode == 401 -> {
                        if (ignoreAuthError)
                            throw SecurityException()
                        else {
                            currentCall = null
                            return response
                        }
                    }
                    respCode == 500 || respCode == 502 || respCode == 504 || respCode == 408 -> {
                        currentCall = null
                        isFatal = true
                    }
                }

            } catch (e: TimeoutException) {
                Log.d("http", "Timeout")
                Log.d("Debug", e.toString())

            } catch (e0: SocketTimeoutException) {
                Log.d("http", "SocketTimeout")
                Log.d("Debug", e0.toString())

            } catch (io0: InterruptedIOException) {
                // A cause of SocketException is retried like a timeout; any other cause is thrown
                // in place of this exception.
                if (io0.cause is SocketException) {
                    Log.d("http", "SocketTimeout")
                    Log.d("Debug", io0.toString())

                } else {
                    currentCall = null
                    throw io0.cause!!
                }

            } catch (ce: ConnectException) {
                Log.d("Debug", ce.toString())

            } catch (u: UnknownHostException) {
                Log.d("Debug", u.toString())

            } catch (e: IOException) {
                Log.d("Debug", e.toString())

            } catch (e: Throwable) {
                currentCall = null
                throw e
            }

            // Read before currentCall is cleared; when w is set the wait stops at once and ends in
            // CancellationException.
            val callCanceled = currentCall?.w ?: false
            currentCall = null

            if (isFatal) {
                Log.d("Debug", (request.c as B4.p_2).i)
                throw TimeoutException()

            } else if (retryCount != maxRetry) {
                // The wait grows with the attempt: 20 s after the first, then 40, 60 and 80 s, 200
                // s in all before the fifth and last attempt.
                var sec = retryCount * 20

                // Slept in one-second steps so canceled is seen within about a second.
                while (sec >= 1 && !canceled) {

                    if (callCanceled)
                        break

                    // Blocks the calling thread; an InterruptedException here is outside the try
                    // and propagates.
                    Thread.sleep(1000)

                    --sec
                }

                if (canceled || callCanceled) {
                    throw CancellationException()
                } else {
                    continue
                }
            } else {
                Log.d("Debug", (request.c as B4.p_2).i)
                throw TimeoutException()
            }
        }
    }

    fun fetch(url: String, ignoreHttpError: Boolean, ignoreAuthError: Boolean): B4.z_2 {

        val builder = buildRequest(url)
        val request = builder.b()

        return executeWithRetry(
            httpClient,
            request,
            ignoreHttpError,
            ignoreAuthError
        )
    }

    /**
     * The response must carry a body q; it is parsed into type with the adapters from createGson.
     */
    fun fetchObject(url: String, type: Class<*>, ignoreAuthError: Boolean): Any? {

        val builder = buildRequest(url)
        val request = builder.b()

        var resp = executeWithRetry(
            httpClient,
            request,
            false,
            ignoreAuthError
        )

        val gson= createGson()
        return resp.q!!.let {
            gson.fromJson<Any?>(it.k(), type as Type)
        }
    }

    /**
     * Always passes ignoreAuthError true, so a 401 arrives as SecurityException instead of a
     * response.
     */
    fun fetchObjectOf(typeOfT: Class<*>, url: String): Any? {

        val builder = buildRequest(url)
        val request = builder.b()

        val resp = executeWithRetry(
            httpClient,
            request,
            false,
            true
        )

        val gson= createGson()
        return resp.q!!.let {
            gson.fromJson<Any?>(it.k(), typeOfT as Type)
        }
    }

    /**
     * Both flags are false, so a 401 comes back as a response, not an exception.
     */
    fun postJson(url: String, model: Any): B4.z_2 {
        val gson = createGson()
        val builder = buildRequest(url)
        val c=gson.toJson(model)

        val body = android.support.v4.media.session.a_2.j(c, JSON_MEDIA_TYPE)
        val request=builder.A("POST", body).b()

        return executeWithRetry(
            httpClient,
            request,
            false,
            false
        )
    }

    fun putJson(url: String, model: Any) : B4.z_2 {
        val gson = createGson()
        val builder = buildRequest(url)

        val body=gson.toJson(model).let { android.support.v4.media.session.a_2.j(it, JSON_MEDIA_TYPE) }

        val request=builder.A("PUT", body).b()

        return executeWithRetry(
            httpClient,
            request,
            false,
            false
        )
    }

}
