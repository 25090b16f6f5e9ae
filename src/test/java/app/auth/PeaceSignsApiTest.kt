/*
 * Two groups of tests. The first two go through PeaceSignsApi.instance against Backend.server and
 * share the singleton's auth token, which logOut clears after each test. The rest build a fresh
 * ApiClient on a local HttpServer for each test, so the client's status handling is checked
 * without the app's backend. Each backend test reads Backend.server first so that the API base is
 * set before the singleton exists.
 */
package app.auth

import app.util2.ApiClient
import com.sun.net.httpserver.HttpServer
import jp.taltevia.peacesigns.Backend
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.CallConfigModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalTime
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

/**
 * The API layer's job against the backend stand-in (Backend.server starts it and sets
 * peacesigns.api.base before PeaceSignsApi is first touched), and the status branches of
 * ApiClient.executeWithRetry against a server answering the code a path names.
 */
@RunWith(RobolectricTestRunner::class)
class PeaceSignsApiTest {

    /**
     * Only appSerialKey changes between tests; the device fields are fixed values sent along with
     * every login.
     */
    private fun loginModel(loginId: String) = AppLoginModel().apply {
        appSerialKey = loginId
        deviceUniqueID = "robolectric-device"
        deviceName = "robolectric"
        appMessageID = "push-id"
    }

    @After
    fun logOut() {
        // The singleton outlives each test, so clearing its token keeps one test's login from
        // carrying into the next.
        PeaceSignsApi.instance.client.authToken = null
    }

    @Test
    fun loginTokenIsCarriedAndASavedSettingComesBackChanged() {
        val server = Backend.server
        val api = PeaceSignsApi.instance
        assertEquals(server.baseUrl(), api.client.baseUrl)

        val result = api.login(loginModel("PSCER6X6PYEFMTB8"))
        assertEquals(1002, result.userID)
        // Every later call through api.client carries this token.
        api.client.authToken = result.securityToken

        // Without the token the stand-in answers 401, which fetchObjectOf turns into SecurityException.
        val setting = "/api/appservice/setting/"
        val config = api.client.fetchObjectOf(CallConfigModel::class.java, setting) as CallConfigModel
        val before = config.callTime
        config.callTime = LocalTime.of(7, 30)
        assertNotNull(api.updateSetting(config))
        val saved = api.client.fetchObjectOf(CallConfigModel::class.java, setting) as CallConfigModel
        // The time is read back from the server, not from config, so the assertion checks the save
        // itself.
        assertEquals(LocalTime.of(7, 30), saved.callTime)

        // Puts the old time back, so the shared backend holds the same setting for the next test.
        config.callTime = before
        api.updateSetting(config)
    }

    @Test
    fun wrongLoginIdEndsInIllegalAccessException() {
        // Read only so that the backend runs and the base URL is set before PeaceSignsApi.instance
        // is first used.
        Backend.server
        val e = assertThrows(IllegalAccessException::class.java) {
            PeaceSignsApi.instance.login(loginModel("PSAAAAAAAAAAAAAA"))
        }
        assertEquals("ログインIDが無効です。", e.message)
    }

    /** Answers /v1/<code> with that status code and a JSON null; counts the calls. */
    private class CodeServer : AutoCloseable {
        val hits = AtomicInteger()
        var onCall: () -> Unit = {}
        /**
         * Port 0 lets the system pick a free loopback port, so every CodeServer gets its own port.
         */
        private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Every path reaches this handler, and the path's last segment becomes the status; for
            // example, a path ending in /503 is answered with 503.
            createContext("/") { ex ->
                hits.incrementAndGet()
                // onCall runs before the response is sent, so a test can act while the client is
                // still waiting for it.
                onCall()
                val body = "null".toByteArray()
                ex.sendResponseHeaders(ex.requestURI.path.substringAfterLast('/').toInt(), body.size.toLong())
                ex.responseBody.write(body)
                ex.close()
            }
            start()
        }
        /**
         * A client of its own, so the base URL, token and canceled flag never touch the app's
         * singleton.
         */
        val client = ApiClient().apply { baseUrl = "http://127.0.0.1:${server.address.port}/v1/" }
        override fun close() = server.stop(0)
    }

    @Test
    fun returnedCodesComeBackAfterOneCall() {
        CodeServer().use { s ->
            for (code in listOf(200, 302, 403, 404, 406, 401)) {
                // With the third argument false, even 401 comes back as a plain response code.
                assertEquals(code, s.client.fetch("/$code", false, false).code)
            }
            // Six hits for six codes show that none of them was retried.
            assertEquals(6, s.hits.get())
        }
    }

    @Test
    fun fatalCodesThrowTimeoutAfterOneCall() {
        CodeServer().use { s ->
            for (code in listOf(408, 500, 502, 504)) {
                // These codes are thrown as TimeoutException instead of being returned or retried.
                assertThrows(TimeoutException::class.java) { s.client.fetch("/$code", false, false) }
            }
            // Four hits for four codes: each failure comes after a single attempt.
            assertEquals(4, s.hits.get())
        }
    }

    @Test
    fun ignoreAuthErrorTurns401IntoSecurityException() {
        CodeServer().use { s ->
            assertThrows(SecurityException::class.java) { s.client.fetch("/401", false, true) }
            // fetchObjectOf turns 401 into SecurityException without being asked.
            assertThrows(SecurityException::class.java) { s.client.fetchObjectOf(CallConfigModel::class.java, "/401") }
        }
    }

    @Test
    fun otherCodesGoToTheRetryWaitWhichACancelEnds() {
        CodeServer().use { s ->
            // Canceled during the call, so the 20 s wait before the next attempt ends at once.
            s.onCall = { s.client.canceled = true }
            // 503 is in neither list above, so it reaches the retry path, which ends in
            // CancellationException instead of a second request.
            assertThrows(CancellationException::class.java) { s.client.fetch("/503", false, false) }
            // One hit shows that the cancel stopped the retry before a second request went out.
            assertEquals(1, s.hits.get())
        }
    }
}
