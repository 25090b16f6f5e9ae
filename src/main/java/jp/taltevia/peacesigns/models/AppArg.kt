/*
 * Holds arguments passed between screens as plain mutable fields.
 */
package jp.taltevia.peacesigns.models

import org.threeten.bp.LocalDate

/**
 * 画面遷移引数
 */
class AppArg {
    var ReplyID: Long? = null
    var MessageType = 0
    var ReplyDate: LocalDate? = null
}
