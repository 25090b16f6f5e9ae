// Stand-in: an AppsFlyer SDK internal of the SDK version the app was built with (its static step
// run by app.callbacks.DispatchRunnable mode 6); the served af-android-sdk 6.12.2 has other
// obfuscated internals. Called members only; it does nothing.
package com.appsflyer.internal.copy;

import android.content.Context;
import android.content.Intent;

public class AFb1vSDK {
    public static void a(AFb1vSDK target, Context context, Intent intent) {
    }
}
