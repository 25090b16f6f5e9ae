/*
 * Makes Firebase and other providers usable under Robolectric. Providers.install creates the
 * manifest's Firebase content providers, which set up FirebaseApp, and does nothing once a
 * FirebaseApp exists. QueryOnlyProvider gives test providers fixed answers to every call except
 * query, which each subclass supplies.
 */
package jp.taltevia.peacesigns

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric

/**
 * The manifest's Firebase provider, created as Android creates a process's providers before the app
 * runs (Robolectric creates none): FirebaseInitProvider sets up FirebaseApp from the google-services
 * values. FirebaseApp lives as long as the JVM, so the first call does it.
 */
object Providers {
    fun install() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // FirebaseApp outlives a single test, so every call after the first returns here.
        if (FirebaseApp.getApps(app).isNotEmpty()) return
        // Reads the providers declared in the app's package info; none declared means nothing to
        // create.
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers ?: return
        // Only classes under com.google.firebase. are created; the app's own providers are left
        // alone.
        for (info in providers.filter { it.name.startsWith("com.google.firebase.") }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(info.name) as Class<ContentProvider>, info.authority)
        }
    }
}

/** A phone's provider that the app only reads (its contacts, its sounds): the subclass answers query. */
abstract class QueryOnlyProvider : ContentProvider() {
    /**
     * true reports the provider as loaded.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    /**
     * Writes are refused: insert returns no URI, delete and update report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
