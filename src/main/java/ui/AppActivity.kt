/*
 * One call with no arguments; each implementer reloads its own data.
 */
package ui

/** An activity that reloads what it shows when AppBroadcastReceiver (its last mode) receives a broadcast. */
interface AppActivity {
    fun refresh()
}
