package jp.taltevia.peacesigns.models

import androidx.lifecycle.D_2
import androidx.lifecycle.Z_2

open class ViewModel : Z_2() {
    /**
     * previewRingTone in RingtoneViewModel refuses to start while this is true.
     */
    var isBusy= D_2(false)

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
