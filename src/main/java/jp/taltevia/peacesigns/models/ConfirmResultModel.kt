package jp.taltevia.peacesigns.models

import Q4.h_2

/**
 * 確認結果
 */
class ConfirmResultModel {
    /** 通知ID  */
    var NotifyID: Long = 0

    /** タイトル  */
    var Title: String = ""

    /** 本文  */
    var Body: String = ""

    /** 回答型  */
    var AnswerType: Short = -1

    /** 応答者  */
    var Customers: Array<CustomerModel>? = null

    /**
     * 送信結果データ
     */
    class CustomerModel {
        /** 送信者ユーザーID  */
        var CustomerID = 0

        /** 送信者表示名  */
        var NickName: String? = null

        /** 送信日時  */
        var SendTime: h_2? = null
    }
}
