/*
 * Base view model with a shared busy flag and empty lifecycle hooks.
 */
package jp.taltevia.peacesigns.models

import androidx.lifecycle.MutableLiveData

open class ViewModel : androidx.lifecycle.ViewModel() {
    /**
     * The getter is renamed because its default JVM name would clash with fun isBusy().
     */
    @get:JvmName("getIsBusy")
    var isBusy= MutableLiveData(false)

    /** Callers read isBusy as a function too. */
    fun isBusy() = isBusy

    open fun onViewModelAttached(){
    }

    open fun onViewModelDetached(){
    }

    open fun onResume(){
    }
    open fun onStop(){
    }

    interface IMenuItemListener{
        fun onMenuItemClicked(itemId:Int)
    }
}
