package jp.taltevia.peacesigns.models

import Q4.ApplyTime

class StatusModel {
    var IsConfirmed: Boolean = false
    var IsLoginTarget:Boolean = false
    var HasMessage :Boolean = false
    var CountObserver: Int = 0
    var HeartBeat: UrgentReceiveModel?=null
    var HasNotifyConfirm:Boolean = false
    /**
     * Urgents and NextAlermTime default to null, not to empty values.
     */
    var Urgents:Array<UrgentReceiveModel>?=null
    var NextAlermTime:ApplyTime?=null
}
