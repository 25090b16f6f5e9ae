package jp.taltevia.peacesigns.models

/**
 * 認証コード格納
 */
class AuthenticCodeModel {
    /** 認証コード  */
    var AuthenticCode: String = ""
}
