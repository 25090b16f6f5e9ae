package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * 認証コード格納
 */
class AuthenticCodeModel {
    /** 認証コード  */
    @SerializedName("AuthenticCode") var authenticCode: String = ""
}
