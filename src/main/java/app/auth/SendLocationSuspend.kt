package app.auth

import androidx.work.ListenableWorker
import android.util.Log
import app.util2.AppHelper
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.CustomerLocationModel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

// Reads the current location and sends it to the server for the logged-in customer.
// The token is taken from the login result, or from the stored login info if there is none.
suspend fun sendLocationSuspend(): ListenableWorker.Result {
    val api = PeaceSignsApi.instance
    val app = MyApplication.appContext as MyApplication
    val location = withContext(Dispatchers.Default) { AppHelper.awaitCurrentLocation() }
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
                        else AppHelper.getSecurePref("login_info")
        }
        withContext(Dispatchers.Default) { api.updateCustomerLocation(customerLocation) }
        Log.d("Debug", "Location Lat: ${location.latitude}, Lon: ${location.longitude}")
    } else {
        Log.d("Debug", "Location null")
    }
    // The same result is returned whether or not a location was sent.
    return ListenableWorker.Result.success()
}
