package jp.taltevia.peacesigns.models

import Q4.h_2

/**
 * 電話番号照合結果
 */
class ActivateRequestResultModel {
    /** 認証コード  */
    var AuthenticCode: String = ""

    /** 制限時間  */
    var LimitTime: h_2? = null

    /** メッセージ  */
    var Message: String = ""
}
