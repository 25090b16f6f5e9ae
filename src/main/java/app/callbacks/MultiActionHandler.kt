/*
 * Turns a single integer chosen at construction into the behaviour of many one-method callback
 * interfaces, so each instance only makes sense for the interfaces whose kind values it was built
 * with. Database rows become transport contexts, message objects become bytes, app and device
 * facts become short strings, and component factories return executors, transport services or a
 * user agent publisher. Permission results end in AppHelper.callback, and messaging tokens land in
 * MyApplication's companion fields. The instance itself holds no state beyond kind.
 */
package app.callbacks

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Base64
import app.util2.AppHelper
import com.google.firebase.FirebaseCommonRegistrar
import registrars.ExecutorsRegistrar
import registrars.TransportRegistrar
import registrars.FirebaseInstallationsRegistrar
import platforminfo.DefaultUserAgentPublisher
import platforminfo.GlobalLibraryVersionRegistrar
import platforminfo.LibraryVersion
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import jp.taltevia.peacesigns.MyApplication
import androidx.activity.result.ActivityResultCallback
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.LibraryVersionComponent

// Shared callback implementation; [kind] selects which behaviour each method runs.
class MultiActionHandler(@JvmField val kind: Int) :
    ActivityResultCallback<Any?>, OnCompleteListener<Any?>, F0.p_2, LibraryVersionComponent.VersionExtractor<Context>, ComponentFactory<Any>,
    Continuation<Any?, Any?>, Transformer<Any?, Any?>, eventstore.Loadable {
    override fun a(
        target: F0.o_2,
        arg: F0.q_2,
        flag: Boolean,
    ) {
        // Kinds 4, 3, 2 and 5 each pick a different member of target, and the first three pass arg
        // along; every other kind calls f().
        when (kind) {
            4 -> target.b(arg)
            3 -> target.e(arg)
            2 -> target.g(arg)
            5 -> target.c()
            else -> target.f()
        }
    }

    override fun apply(input: Any?): Any? =
        when (kind) {
            26 -> {
                input as SQLiteDatabase
                // The join keeps only contexts that have at least one stored event, and distinct
                // stops a context with several events from appearing more than once.
                val cursor = input.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", emptyArray())

                try {
                    val arrayList = ArrayList<Any?>()
                    while (cursor.moveToNext()) {
                        val builder = TransportContext.builder()
                        // Column indexes follow the select list: 1 is backend_name, 2 is priority
                        // and 3 is extras, while _id at 0 is not read.
                        builder.setBackendName(cursor.getString(1))
                        builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                        val str = cursor.getString(3)
                        // A null extras column stays null instead of being decoded.
                        builder.setExtras(if (str == null) null else Base64.decode(str, 0))
                        arrayList.add(builder.build())
                    }
                    arrayList
                } finally {
                    // Closing in finally releases the cursor even when a read or a Base64 decode
                    // throws partway through the loop.
                    cursor.close()
                }
            }
            23 -> {
                input as n3.e_2
                val encoder = com.google.firebase.messaging.t_2.a
                val byteArrayOutputStream = ByteArrayOutputStream()
                // If encoding throws IOException, whatever was written before the failure is
                // returned, which may be an empty array.
                try {
                    encoder.g(input, byteArrayOutputStream)
                } catch (e: IOException) {
                }
                byteArrayOutputStream.toByteArray()
            }
            else -> {
                input as Cursor
                // Every other kind reports whether the cursor holds at least one row.
                input.count > 0
            }
        }

    override fun extract(context: Context): String =
        when (kind) {
            10 -> {
                val ai = context.applicationInfo
                // Kind 10 gives the target SDK as decimal text, so 34 becomes "34"; with no
                // applicationInfo the result is "".
                if (ai != null) ai.targetSdkVersion.toString() else ""
            }
            11 -> {
                val ai = context.applicationInfo
                // ApplicationInfo.minSdkVersion only exists from API 24, so older devices get "".
                if (ai != null && Build.VERSION.SDK_INT >= 24) ai.minSdkVersion.toString() else ""
            }
            12 -> {
                val sdk = Build.VERSION.SDK_INT
                // Checks run in order and the first match wins, so a device reporting both
                // television and watch gives "tv"; embedded is only tested from API 26.
                when {
                    context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                    context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                    context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                    sdk >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                    else -> ""
                }
            }
            else -> {
                val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                // Spaces and slashes become underscores, so "a b/c" yields "a_b_c"; with no
                // recorded installer the result is "".
                if (installerPackageName != null) installerPackageName.replace(' ', '_').replace('/', '_') else ""
            }
        }

    override fun create(container: ComponentContainer): Any =
        when (kind) {
            14 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            15 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
            16 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
            17 -> {
                ExecutorsRegistrar.a
                W2.j_2.INSTANCE
            }
            18 -> TransportRegistrar.c(container)
            19 -> TransportRegistrar.b(container)
            20 -> TransportRegistrar.a(container)
            24 -> FirebaseInstallationsRegistrar.a(container)
            else -> {
                // Gathers every LibraryVersion registered in the container for the publisher.
                val set = container.setOf(LibraryVersion::class.java)
                val instance = GlobalLibraryVersionRegistrar.INSTANCE
                if (instance == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating a registrar.
                    synchronized(GlobalLibraryVersionRegistrar::class.java) {
                        var current = GlobalLibraryVersionRegistrar.INSTANCE
                        if (current == null) {
                            current = GlobalLibraryVersionRegistrar(0)
                            GlobalLibraryVersionRegistrar.INSTANCE = current
                        }
                    }
                }
                DefaultUserAgentPublisher(set, GlobalLibraryVersionRegistrar.INSTANCE)
            }
        }

    override fun then(task: Task<Any?>): Any? =
        when (kind) {
            // The task's result is not read; kind 21 gives 403 and every other kind gives -1.
            21 -> 403
            else -> -1
        }

    override fun onActivityResult(value: Any?) {
        when (kind) {
            0 -> {
                value as Boolean
                MyApplication.Companion.appContext
            }
            else -> {
                // Every kind other than 0 expects a map from permission name to whether it was
                // granted.
                value as Map<String, Boolean>
                try {
                    // From API 30, a fine or coarse grant starts a separate background location
                    // request and returns without calling AppHelper.callback; that second result
                    // then decides. For example {FINE: true} launches the request, and a later
                    // {BACKGROUND: true} calls back with true.
                    val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (value.isNotEmpty()) {
                            for (e in value.entries) {
                                if ((e.key == Manifest.permission.ACCESS_FINE_LOCATION || e.key == Manifest.permission.ACCESS_COARSE_LOCATION) && e.value) {
                                    AppHelper.permissionLauncher?.launch(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                                    return
                                }
                            }
                        }
                        value.entries.any { e -> e.key == Manifest.permission.ACCESS_BACKGROUND_LOCATION && e.value }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On API 29 background access has to be granted within this same result.
                        value.entries.any { e -> e.key == Manifest.permission.ACCESS_BACKGROUND_LOCATION && e.value }
                    } else {
                        // Below API 29 there is no separate background permission, so fine or
                        // coarse is enough.
                        value.entries.any { e -> (e.key == Manifest.permission.ACCESS_FINE_LOCATION || e.key == Manifest.permission.ACCESS_COARSE_LOCATION) && e.value }
                    }

                    AppHelper.callback?.invoke(granted)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        MyApplication.Companion.appContext
        // Only a successful task stores the token, with null becoming "", and marks a login as
        // pending; a failed task leaves both fields unchanged.
        if (task.isSuccessful) {
            MyApplication.Companion.messagingToken = (task.result as String?) ?: ""
            MyApplication.Companion.loginPending = true
        }
    }
}
