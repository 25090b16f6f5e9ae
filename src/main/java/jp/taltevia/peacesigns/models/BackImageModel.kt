package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * 背景イメージモデル
 */
class BackImageModel {
    /** 背景ID  */
    @SerializedName("BackImageID") var backImageID = 0

    /** 期間種別  */
    var TermType: Short = 0

    /** 開始日  */
    var StartDate = 0

    /** 終了日  */
    var EndDate = 0

    /** 背景イメージ名  */
    @SerializedName("ImageName") var imageName: String = ""

    /** 画像タイプ  */
    var ContentType: String = ""

    /** 背景イメージ  */
    @SerializedName("ImageUrl") var imageUrl: String = ""

    /** 背景画像種別 */
    var BackImageType: Short = 0

    /** 画像種別 */
    @SerializedName("ImageType") var imageType: Short = 0
}
