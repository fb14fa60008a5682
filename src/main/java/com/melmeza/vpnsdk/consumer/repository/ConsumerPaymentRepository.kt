/*
 * Sends a Google Play subscription purchase to the payment server for verification and returns the
 * verified data as a Result.
 */
package com.melmeza.vpnsdk.consumer.repository

import com.melmeza.vpnsdk.consumer.ConsumerApiClient
import com.melmeza.vpnsdk.consumer.model.GooglePlayVerifyRequest
import com.melmeza.vpnsdk.consumer.model.PaymentVerifyData
import com.melmeza.vpnsdk.util.UserDefaults

class ConsumerPaymentRepository : ConsumerBaseRepository() {

    private val api = ConsumerApiClient.service
    private val defaults = UserDefaults()

    suspend fun verifyGooglePlayPurchase(
        username: String,
        purchaseToken: String,
        productId: String,
        packageName: String,
    ): Result<PaymentVerifyData> {
        // The subscription goes as one JSON string, not a nested object; productId "p1" and token
        // "t" become {"productId":"p1","purchaseToken":"t","packageName":...}.
        val subscription = """{"productId":"$productId","purchaseToken":"$purchaseToken","packageName":"$packageName"}"""
        // safeApiCall turns the API response into the Result<PaymentVerifyData> this method
        // returns.
        return safeApiCall {
            // The URL is read from defaults.paymentURL on every call, and the provider and pay
            // type are fixed values.
            api.verifyGooglePlayPurchase(
                defaults.getPaymentURL(),
                GooglePlayVerifyRequest(
                    provider = "google-pay",
                    username = username,
                    type = "subscription",
                    token = subscription,
                )
            )
        }.mapCatching { it as PaymentVerifyData }
    }
}
