package jp.taltevia.peacesigns.models

/**
 * 背景イメージモデル
 */
class BackImageModel {
    /** 背景ID  */
    var BackImageID = 0

    /** 期間種別  */
    var TermType: Short = 0

    /** 開始日  */
    var StartDate = 0

    /** 終了日  */
    var EndDate = 0

    /** 背景イメージ名  */
    var ImageName: String = ""

    /** 画像タイプ  */
    var ContentType: String = ""

    /** 背景イメージ  */
    var ImageUrl: String = ""

    /** 背景画像種別 */
    var BackImageType: Short = 0

    /** 画像種別 */
    var ImageType: Short = 0
}
