// Stand-in: an AppsFlyer SDK internal of the SDK version the app was built with (its static task
// step run by app.callbacks.DispatchRunnable mode 8); the served af-android-sdk 6.12.2 has other
// obfuscated internals. Called members only: it runs the given runnable.
package com.appsflyer.internal.copy;

public class AFi1aSDK {
    public static void d(AFi1aSDK target, AFi1lSDK task, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
