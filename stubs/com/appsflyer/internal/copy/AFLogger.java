// Stand-in: an AppsFlyer logger entry of the SDK version the app was built with (hands a log
// listener its call), run by app.callbacks.PayloadRunnable (type 19); the served
// af-android-sdk 6.12.2's AFLogger has other members. Called members only; it does nothing.
package com.appsflyer.internal.copy;

import kotlin.jvm.functions.Function1;

public final class AFLogger {
    public static void c(Function1<?, ?> listener) {
    }
}
