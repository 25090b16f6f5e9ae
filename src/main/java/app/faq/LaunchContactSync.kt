/*
 * Deletes all server-side customers on the IO dispatcher, then starts a ServerLogoutTask on a new
 * thread. That task gets the current MainActivity and a main-thread Handler.
 */
package app.faq

import android.os.Handler
import android.os.Looper
import app.auth.PeaceSignsApi
import app.callbacks.ServerLogoutTask
import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun launchContactSync(application: MyApplication, repository: PeaceSignsApi) {
    withContext(Dispatchers.IO) {
        deleteAllCustomers(repository);
    }
    // The cast throws if the current activity is not a MainActivity, and by then the deletion has
    // already happened.
    val activity: MainActivity = application.currentActivity as MainActivity;
    val repo: PeaceSignsApi = PeaceSignsApi.instance;
    Thread(ServerLogoutTask(repo, activity.contentResolver, Handler(Looper.getMainLooper()), activity, activity, 1)).start();
}
