package jp.taltevia.peacesigns.models

import Q4.g_2

/**
 * 契約情報
 */
class ContractModel {
    /** 契約ID  */
    var ContractID = 0

    /** 申込み日  */
    var ApplyDate: g_2? = null

    /** 有効化日  */
    var ActivateDate: g_2? = null

    /** サービス開始日  */
    var ServiceStartDate: g_2? = null

    /** サービス終了日  */
    var ServiceEndDate: g_2? = null

    /** 契約設定  */
    var Customers: Array<Customer>? = null

    /**
     * 登録情報
     */
    class Customer {
        /** アカウント種別 */
        var AccountType = 0

        /** ユーザーID  */
        var CustomerID = 0

        /** ニックネーム  */
        var NickName: String = ""

        /**
         * Starts at 0 like the other numeric fields until assigned.
         */
        var DeviceType: Short = 0

        /** 端末固有ID  */
        var DeviceID: String = ""
        /**
         * IsLogined starts false and ActivationKey empty until assigned, so unset and cleared look
         * the same.
         */
        var IsLogined = false
        var ActivationKey: String = ""
        var LoginType: Short = 0
    }
}
