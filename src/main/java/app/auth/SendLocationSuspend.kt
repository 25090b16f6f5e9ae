package app.auth

import M0.F_2
import M0.g_2
import M0.o_2
import android.util.Log
import app.util2.AppHelper
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.CustomerLocationModel
import kotlinx.coroutines.withContext
import o4.K_2

// Reads the current location and sends it to the server for the logged-in customer.
// The token is taken from the login result, or from the stored login info if there is none.
suspend fun sendLocationSuspend(): o_2 {
    val api = PeaceSignsApi.instance
    val app = F_2.d() as MyApplication
    val location = withContext(K_2.a) { AppHelper.awaitCurrentLocation() }
    if (location != null) {
        Log.d("Debug", "Location start")
        val customerLocation = CustomerLocationModel()
        // Without a login result the customer ID is sent as 0.
        customerLocation.customerID = app.loginResult?.userID ?: 0
        customerLocation.latitude = location.latitude
        customerLocation.longitude = location.longitude
        if (!api.isLoggedIn) {
            Log.d("Debug", "Location set Token")
            // Set only when the client is not logged in; the login result token wins over the
            // stored one.
            api.client.token = if (app.loginResult != null) app.loginResult!!.securityToken
                        else AppHelper.readPreference("login_info")
        }
        withContext(K_2.a) { sendCustomerLocation(api, customerLocation) }
        Log.d("Debug", "Location Lat: ${location.latitude}, Lon: ${location.longitude}")
    } else {
        Log.d("Debug", "Location null")
    }
    // The same result is returned whether or not a location was sent.
    return o_2(g_2.c)
}
