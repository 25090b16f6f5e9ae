/*
 * Keeps process-wide state: static ids and flags in the companion, and the login and activity
 * pointers on the instance. The pointers and flags are updated from the activity lifecycle
 * callbacks it registers on itself. onCreate must run first, since it sets appContext, which
 * currentApplication casts back.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import app.util2.AppHelper
import jp.taltevia.peacesigns.models.LoginResult

/**
 * The application: holds the app context, the login of this run, the device and push ids, and which
 * activity is in front; opens home or login with the extras a start brings.
 */
class MyApplication : Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        var deviceId: String? = null
        var messagingToken: String? = null
        var securityToken: String? = null
        var loginPending = false
        /**
         * Kept up to date by the started-activity count in the lifecycle callbacks.
         */
        var appInForeground = false

        fun currentApplication(): MyApplication = appContext as MyApplication
    }

    var loginResult: LoginResult? = null
    var currentActivity: Activity? = null
    var lastActivity: Activity? = null
    var tutorialStep: Int? = null
    var alarmHandler: (() -> Unit)? = null
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        appContext = this
        Companion.deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        registerActivityLifecycleCallbacks(this)
        // The channel id string is used as it stands, with high importance; it must match the id
        // that notifications name.
        val channel = NotificationChannel("PeaceSignsDefailt", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    /** Opens MainActivity with a login result, else LoginActivity, handing on the start's extras. */
    fun openHomeOrLogin(extras: Bundle?, result: LoginResult?) {
        // A null result keeps any earlier loginResult and opens LoginActivity.
        if (result != null) {
            loginResult = result
        }
        val intent = Intent(this, if (result != null) MainActivity::class.java else LoginActivity::class.java)
        // NEW_TASK is needed because the start comes from the application context; CLEAR_TOP makes
        // an existing instance of that activity take the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (extras != null) {
            intent.putExtras(extras)
        }
        startActivity(intent)
    }

    fun markTutorialShown(step: Int) {
        tutorialStep = step
        AppHelper.saveIntPref(step, this, "TutorialShown")
    }

    fun showAlarm() {
        alarmHandler?.invoke()
    }

    fun startSoundServiceIfAlarmSet() {
        // The preference defaults to 1 when it is unset, so an unset value also starts the
        // service; only 0 or less skips it.
        if (AppHelper.getIntPrefCompat(1, this, "selected_alerm_time") > 0) {
            startService(Intent(this, SoundService::class.java))
        }
    }

    fun stopSoundService() {
        stopService(Intent(this, SoundService::class.java))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        lastActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        // Counts starts minus stops; for example, A started (1), B started (2), A stopped (1)
        // keeps the app in the foreground.
        startedActivities++
        appInForeground = true
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        lastActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared only when the pausing activity is the current one, so a newer activity that has
        // already resumed keeps its place.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        appInForeground = startedActivities > 0
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only if it still points to the destroyed activity.
        if (lastActivity === activity) lastActivity = null
    }
}
