/*
 * Provides the menu for one of three screens, chosen by kind. Kinds 0 and 1 inflate the save menu,
 * and Save calls saveRingtone on a ConfigFragment's view model or saveCallConfig on a
 * SettingFragment's. Any other kind forwards every callback to target as a MenuDelegate.
 */
package app.ui.account

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.menu.MenuDelegate
import app.callsettings.CallSettingsViewModel
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.ui.config.ConfigFragment
import jp.taltevia.peacesigns.ui.setting.SettingFragment

/**
 * target must be the type that kind implies, or the casts below throw ClassCastException.
 */
class MenuHandler(val kind: Int, val target: Any) : androidx.core.view.MenuProvider {
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        when (kind) {
            0 -> {
                inflater.inflate(R.menu.menu_save, menu)
            }
            1 -> {
                inflater.inflate(R.menu.menu_save, menu)
            }
            else -> {
                (target as MenuDelegate).onInflate()
            }
        }
    }
    override fun onPrepareMenu(menu: Menu) {
        when (kind) {
            // Kinds 0 and 1 need no preparation or closing work.
            0, 1 -> {
            }
            else -> {
                (target as MenuDelegate).onPrepare()
            }
        }
    }
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when(kind) {
            0 -> {
                when(menuItem!!.itemId) {
                    R.id.menuSave -> {
                        (target as ConfigFragment).viewModel.run { (this as ConfigViewModel) }.saveRingtone()
                    }
                }
                // Returns false even after saving, which reports the item as not handled.
                false
            }
            1 -> {
                when(menuItem!!.itemId) {
                    R.id.menuSave -> {
                        (target as SettingFragment).viewModel.run { (this as CallSettingsViewModel) }.saveCallConfig()
                    }
                }
                false
            }
            else -> (target as MenuDelegate).onItemSelected()
        }
    }
    override fun onMenuClosed(menu: Menu) {
        when (kind) {
            0, 1 -> {
            }
            else -> {
                (target as MenuDelegate).onClose()
            }
        }
    }
    private fun hideItems(menu: Menu?) {
        ;
    }
    private  fun showItems(menu: Menu?) {
        ;
    }
    private  fun refreshItems(menu: Menu?) {
        ;
    }
    private fun resetItems(menu: Menu?) {
        ;
    }
}
