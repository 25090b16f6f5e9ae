package jp.taltevia.peacesigns.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth.sendLocationSuspend

class GpsWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        // On API 29 and above, background location must be granted. On any level, either fine or
        // coarse location is enough.
        val context = applicationContext
        // nothing to do without the needed location permissions
        if (((Build.VERSION.SDK_INT >= 29) && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED))
                    || ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
            // This reports success rather than retry, so WorkManager does not keep re-running work
            // that cannot proceed without permission.
            return Result.success()
        }
        return sendLocationSuspend()
    }
}
