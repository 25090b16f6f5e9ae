package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

/**
 * 確認結果
 */
class ConfirmResultModel {
    /** 通知ID  */
    var NotifyID: Long = 0

    /** タイトル  */
    @SerializedName("Title") var title: String = ""

    /** 本文  */
    @SerializedName("Body") var body: String = ""

    /** 回答型  */
    @SerializedName("AnswerType") var answerType: Short = -1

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
        var SendTime: LocalDateTime? = null
    }
}
