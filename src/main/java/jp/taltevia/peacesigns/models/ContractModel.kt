/*
 * Mirrors a contract record for Gson: contract ID, application, activation and service dates, and
 * the registered customers, each with account type, nickname, device and login details.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate

/**
 * 契約情報
 */
class ContractModel {
    /** 契約ID  */
    @SerializedName("ContractID") var contractID = 0

    /** 申込み日  */
    var ApplyDate: LocalDate? = null

    /** 有効化日  */
    var ActivateDate: LocalDate? = null

    /** サービス開始日  */
    var ServiceStartDate: LocalDate? = null

    /** サービス終了日  */
    @SerializedName("ServiceEndDate") var serviceEndDate: LocalDate? = null

    /** 契約設定  */
    @SerializedName("Customers") var customers: Array<Customer>? = null

    /**
     * 登録情報
     */
    class Customer {
        /** アカウント種別 */
        @SerializedName("AccountType") var accountType = 0

        /** ユーザーID  */
        @SerializedName("CustomerID") var customerID = 0

        /** ニックネーム  */
        @SerializedName("NickName") var nickName: String = ""

        /**
         * This field has no SerializedName, so under Gson's default naming the JSON key is
         * DeviceType.
         */
        var DeviceType: Short = 0

        /** 端末固有ID  */
        @SerializedName("DeviceID") var deviceID: String = ""
        /**
         * Defaults to false, so a response lacking this key reads as not logged in.
         */
        @SerializedName("IsLogined") var isLogined = false
        @SerializedName("ActivationKey") var activationKey: String = ""
        @SerializedName("LoginType") var loginType: Short = 0
    }
}
