/*
 * Wraps the app backend's HTTP endpoints as calls on one shared PeaceSignsApi, whose ApiClient
 * holds the base URL and login token. Each method builds a path and sends the model through the
 * client's get, post, put, postJson or getObject. It then maps the status code. Success bodies are
 * read as UTF-8 and parsed with the client's Gson, and 401 usually becomes IllegalAccessException
 * carrying the body text. Other codes become null, -1 or an exception, depending on the method.
 * Each call returns only after the response is in hand, and checkPurchases runs fetchStoreUrl on
 * Dispatchers.Default.
 */
package app.auth

import android.util.Log
import app.util2.ApiClient
import jp.taltevia.peacesigns.models.ActivateRequestModel
import jp.taltevia.peacesigns.models.ActivateRequestResultModel
import jp.taltevia.peacesigns.models.AlarmQueryModel
import jp.taltevia.peacesigns.models.AlarmTimeModel
import jp.taltevia.peacesigns.models.AppDeviceLocationModel
import jp.taltevia.peacesigns.models.AppDeviceModel
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.CallConfigModel
import jp.taltevia.peacesigns.models.ContractModel
import jp.taltevia.peacesigns.models.CustomerLocationModel
import jp.taltevia.peacesigns.models.CustomerModel
import jp.taltevia.peacesigns.models.LoginResult
import jp.taltevia.peacesigns.models.MessageModel
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import jp.taltevia.peacesigns.models.PlayPurchaseModel
import jp.taltevia.peacesigns.models.UrgentSendModel
import java.security.cert.CertificateExpiredException

class PeaceSignsApi {
    companion object {
        @JvmField
        val instance = PeaceSignsApi().also {
            // The base URL comes from the system property peacesigns.api.base, read once when this
            // companion is first initialized. Later changes to the property do not reach the
            // shared instance, though client.baseUrl can still be reassigned.
            it.client.baseUrl = System.getProperty("peacesigns.api.base") ?: "https://stg01.api.example/v1/"
        }

        /**
         * Returns the body text of a GET on the PlayStore path. It returns an empty string when
         * the status is not 200, or when the body is missing or reports a content length of zero.
         * checkPurchases passes this string on as the product ID to query. Unlike most instance
         * methods, nothing here is caught or logged.
         */
        @JvmStatic
        fun fetchStoreUrl(api: PeaceSignsApi): String {

                val url = "/api/storeservice/PlayStore/"
                val response = api.client.get(url, false, false)
                return (if (response.code == 200) {

                    val body = response.body
                    if (body == null || body.contentLength().toInt() == 0) null
                    else body.string()
                } else {
                    null
                }) ?: ""
        }

        /** Kotlin callers reach the shared instance as getInstance() too. */
        @JvmStatic
        fun getInstance(): PeaceSignsApi = instance
    }

    /**
     * Every request in this class goes through this client, so replacing it swaps the base URL and
     * token for all later calls at once.
     */
    @JvmField
    var client: ApiClient = ApiClient()

    /**
     * Logged in means only that the token is neither null nor empty. A token of " " still counts
     * as logged in.
     */
    val isLoggedIn: Boolean
        get() = client.token != "" && client.token != null


    /**
     * Only status 200 parses an ActivateRequestResultModel, and 204 returns null. Any other code,
     * including other 2xx codes such as 201, throws UnsupportedOperationException unless it is
     * 401.
     */
    fun activate(model: ActivateRequestModel): ActivateRequestResultModel? {
        try {
            val url = "/api/appservice/invite/rev2"
            val response = client.post(url, model)
            if (response.code == 200) {
                val body = response.body
                val result =
                    client.createGson().fromJson(body?.let { it.bytes().decodeToString() }, ActivateRequestResultModel::class.java)
                return result
            }
            if (response.code == 204) {
                return null
            }
            if (response.code == 401) {
                val body = response.body
                throw IllegalAccessException(body?.let { it.bytes().decodeToString() })
            }
            throw UnsupportedOperationException()
        } catch (e: java.lang.Exception) {
            // Every exception, including the ones thrown just above, is logged at debug level and
            // then rethrown unchanged.
            Log.d(e.message, e.toString())
            throw e
        }
    }

    /**
     * Any 2xx status is parsed as LoginResult, so a 204 counts as success here, unlike in
     * activate.
     */
    fun login(model: AppLoginModel): LoginResult {
        try {

            val url = "/api/appservice/login"
            val response = client.put(url, model)

            if (response.isSuccessful) {
                val body = response.body
                val result = client.createGson().fromJson(body?.let { it.bytes().decodeToString() }, LoginResult::class.java)
                return result
            }
            if (response.code == 401) {
                val body = response.body
                throw IllegalAccessException(body?.let { it.bytes().decodeToString() })
            }
            throw UnsupportedOperationException()
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }

    fun logout(deviceID: String) {
        try {

            val url = "/api/appservice/logout"

            // Only the device ID is sent, wrapped in a fresh AppDeviceModel; a 2xx returns with
            // nothing to inspect.
            val model = AppDeviceModel()
            model.deviceUniqueID = deviceID
            val response = client.post(url, model)

            if (response.isSuccessful) {
                return
            }

            if (response.code == 401) {
                val body = response.body
                throw IllegalAccessException(body?.let { it.bytes().decodeToString() })
            }

            throw UnsupportedOperationException()
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }

    /**
     * Returns the parsed AlarmTimeModel for status 200 and null for every other status, including
     * 401. Only transport or parsing errors throw, so callers cannot tell a rejected request from
     * an auth failure by the result.
     */
    fun updateSetting(model: CallConfigModel): AlarmTimeModel? {
        try {

            val url = "/api/appservice/setting"
            val response = client.put(url, model)
            if (response.code == 200) {
                val body = response.body
                val result = client.createGson().fromJson(body?.let { it.bytes().decodeToString() }, AlarmTimeModel::class.java)
                return result
            }
            return null
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }


    /**
     * Same status mapping as logout: 2xx returns, 401 throws with the body text, and anything else
     * throws UnsupportedOperationException.
     */
    fun updateCustomer(model: CustomerModel) {
        try {

            val url = "/api/appservice/customer"
            val response = client.put(url, model)

            if (response.isSuccessful) {
                return
            }

            if (response.code == 401) {
                val body = response.body
                throw IllegalAccessException(body?.let { it.bytes().decodeToString() })
            }

            throw UnsupportedOperationException()
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }

    fun getNextAlarm(model: AppDeviceModel): AlarmTimeModel? {
        try {

            val url = "/api/appservice/notify/alarm/next"
            val response = client.post(url, model)
            if (response.isSuccessful) {
                val body = response.body

                val result = client.createGson().fromJson(body?.let { it.bytes().decodeToString() }, AlarmTimeModel::class.java)
                return result
            }
            if (response.code == 401) {
                val body = response.body
                throw IllegalAccessException(body?.let { it.bytes().decodeToString() })
            }
            if (response.code == 406) {
                // A 406 gets its own exception type, so callers can tell it apart from 401 and
                // other failures; the 406 body is not read.
                throw CertificateExpiredException()
            }
            throw UnsupportedOperationException()
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }

    /**
     * Uses the same status mapping as getNextAlarm, but sends a model carrying location and parses
     * an AlarmQueryModel.
     */
    fun queryAlarm(model: AppDeviceLocationModel): AlarmQueryModel? {
        try {

            val url = "/api/appservice/notify/alarm/query"
            val response = client.post(url, model)
            if (response.isSuccessful) {
                val body = response.body

                val result = client.createGson().fromJson(body?.let { it.bytes().decodeToString() }, AlarmQueryModel::class.java)
                return result
            }
            if (response.code == 401) {
                val body = response.body
                throw IllegalAccessException(body?.let { it.bytes().decodeToString() })
            }
            if (response.code == 406) {
                throw CertificateExpiredException()
            }
            throw UnsupportedOperationException()
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }

    fun getMessages(messageId: Long?, count: Int?): Array<MessageModel>? {
        // A null argument is written into the query as the text null, so getMessages(null, 20)
        // requests messageID=null&count=20.
        val url = "/api/appservice/message/?messageID=$messageId&count=$count"
        // Status handling is left to getObject, and nothing is caught or logged here.
        return client.getObject(Array<MessageModel>::class.java, url) as Array<MessageModel>?
    }

    /**
     * A 404 returns -1. A 2xx body is parsed as an Int, so "3" gives 3 and a null body gives -1. A
     * non-numeric body throws NumberFormatException, which is logged and rethrown.
     */
    fun getPosition(): Int {
        try {

            val url = "/api/appservice/customer/position"
            val response = client.get(url, false, true)
            if (response.code == 404) {
                return -1
            }
            if (response.isSuccessful) {
                val body = response.body
                return body?.let { it.bytes().decodeToString() }?.toInt() ?: -1
            }
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
        // Reached for any status other than 404 or 2xx. It is thrown outside the try, so unlike
        // the other failures it is not logged.
        throw java.lang.IllegalStateException()
    }

    /**
     * POSTs to the same path that fetchStoreUrl reads with GET. Returns the ContractModel on any
     * 2xx and null otherwise; exceptions propagate without being logged.
     */
    fun registerPurchase(model: PlayPurchaseModel): ContractModel? {

        val url = "/api/storeservice/PlayStore/"
        val response = client.post(url, model)
        if (response.isSuccessful) {
            val body = response.body
            val result = client.createGson().fromJson(body?.let { it.bytes().decodeToString() }, ContractModel::class.java)
            return result
        }
        return null
    }

    fun updateCustomerLocation(model: CustomerLocationModel) {
        try {

            val url = "/api/appservice/customer/location"
            val response = client.put(url, model)

            if (response.isSuccessful) {
                return
            }

            if (response.code == 401) {
                val body = response.body
                throw IllegalAccessException(body?.let { it.bytes().decodeToString() })
            }

            throw UnsupportedOperationException()
        } catch (e: java.lang.Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }

    /**
     * Only status 200 parses the AlarmTimeModel; every other status returns null, and exceptions
     * propagate without being logged.
     */
    fun answerNotify(model: NotifyAnswerModel): AlarmTimeModel? {

        val url = "/api/appservice/Notify/Answer"
        val response = client.put(url, model)
        if (response.code == 200) {
            val body = response.body
            val result = client.createGson().fromJson(body?.let { it.bytes().decodeToString() }, AlarmTimeModel::class.java)
            return result
        }
        return null
    }


    // The names the callers use for activate and updateCustomerLocation.
    fun requestActivation(model: ActivateRequestModel): ActivateRequestResultModel? = activate(model)

    fun postLocation(model: CustomerLocationModel) = updateCustomerLocation(model)

    /**
     * Sends an urgent question (UrgentSendModel) to the members it names. The path is not in the
     * app's code; it is the one the backend stand-in serves. 2xx returns, 401 throws
     * IllegalAccessException with the body text, any other code UnsupportedOperationException.
     */
    fun sendUrgent(model: UrgentSendModel) {
        // Sends through postJson rather than post, unlike the other methods that send a model, and
        // catches and logs nothing.
        val response = client.postJson("/api/appservice/Urgent/", model)
        if (response.isSuccessful) {
            return
        }
        if (response.code == 401) {
            throw IllegalAccessException(response.body?.bytes()?.decodeToString())
        }
        throw UnsupportedOperationException()
    }
}
