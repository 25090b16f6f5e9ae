/*
 * Handles clicks in two cases, chosen by kind: a navigation drawer item, where value is the item
 * id, or a dialog choice that is passed to a callback.
 */
package app.callbacks

import android.view.KeyEvent
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

class NavClickListener(
    val payload: Any?,
    val value: Int,
    val target: KeyEvent.Callback,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val itemId = value
        when (kind) {
            0 -> {
                val navView = payload as NavigationView
                val drawerLayout = target as DrawerLayout
                val checkedItem = navView.checkedItem
                // Tapping the item that is already checked only closes the drawers. Any other id
                // runs its menu action with flags 0.
                val isSameItem = checkedItem != null && itemId == checkedItem.itemId
                if (isSameItem) {
                    drawerLayout.closeDrawers()
                } else {
                    navView.menu.performIdentifierAction(itemId, 0)
                }
                return
            }
            else -> {
                val dialog = target as androidx.appcompat.app.AlertDialog
                val callback = payload as Function1<Any?, Any?>?
                val result = callback != null && callback.invoke(itemId) as Boolean
                if (result) {
                    dialog.dismiss()
                }
                return
            }
        }
    }
}
