package app.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each step runs through withContext(Dispatchers.Default), one after another. Returns false without showing
 * messages when no product details come back.
 */
internal suspend fun checkPurchases(api:PeaceSignsApi) : Any?{

        val purchase:String = withContext(Dispatchers.Default){
            PeaceSignsApi.fetchStoreUrl(api)
        }

        val queryResult = withContext(Dispatchers.Default){
                queryProductDetailsFor(purchase)
        }

        val purchaseData = if(queryResult == null || queryResult.isEmpty()){
            false
        }else{
            withContext(Dispatchers.Default){
                showInAppMessages(queryResult)
            }
        }
        return purchaseData
}
