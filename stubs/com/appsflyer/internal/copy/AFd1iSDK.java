// Stand-in: an AppsFlyer SDK internal of the SDK version the app was built with (its static error
// report run by app.callbacks.DispatchRunnable mode 7); the served af-android-sdk 6.12.2 has other
// obfuscated internals. Called members only; it does nothing.
package com.appsflyer.internal.copy;

public class AFd1iSDK {
    public static void a(AFd1iSDK target, Throwable throwable, String message) {
    }
}
