package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

/**
 * 電話番号照合結果
 */
class ActivateRequestResultModel {
    /** 認証コード  */
    var AuthenticCode: String = ""

    /** 制限時間  */
    @SerializedName("LimitTime") var limitTime: LocalDateTime? = null

    /** メッセージ  */
    @SerializedName("Message") var message: String = ""
}
