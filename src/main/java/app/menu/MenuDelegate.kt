/*
 * Implementers supply all four callbacks; only onItemSelected returns a result.
 */
package app.menu

/** The menu callbacks MenuHandler hands on for a kind other than the config and setting screens. */
interface MenuDelegate {
    fun onInflate()
    fun onPrepare()
    fun onItemSelected(): Boolean
    fun onClose()
}
