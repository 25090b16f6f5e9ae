// Stand-in: an AppsFlyer SDK task type of the SDK version the app was built with, named by
// app.callbacks.DispatchRunnable mode 8; the served af-android-sdk 6.12.2 has other internals.
package com.appsflyer.internal.copy;

public class AFi1lSDK {
}
