/*
 * Wraps the consumer API's referral and bonus endpoints as suspend calls that return Result
 * values. Each method reads its endpoint URL from a UserDefaults instance when the call runs. It
 * then passes that URL, together with a request body or query values, to the shared
 * ConsumerApiClient service through helpers inherited from ConsumerBaseRepository.
 */
package com.melmeza.vpnsdk.consumer.repository

import com.melmeza.vpnsdk.consumer.ConsumerApiClient
import com.melmeza.vpnsdk.consumer.model.ApplyReferralRequest
import com.melmeza.vpnsdk.consumer.model.ClaimBonusRequest
import com.melmeza.vpnsdk.consumer.model.ClaimedBonus
import com.melmeza.vpnsdk.consumer.model.ConsumerApiResponse
import com.melmeza.vpnsdk.consumer.model.ReferralBonusData
import com.melmeza.vpnsdk.consumer.model.SubscriberBonus
import com.melmeza.vpnsdk.consumer.model.SubscriberContent
import com.melmeza.vpnsdk.util.UserDefaults

internal class ConsumerBonusRepository : ConsumerBaseRepository() {

    private val api = ConsumerApiClient.service
    private val defaults = UserDefaults()

    suspend fun applyReferralBonus(referCode: String): Result<ReferralBonusData> =
        safeApiCall { api.applyReferralBonus(defaults.getReferSubmitURL(), ApplyReferralRequest(referCode)) }
            .mapCatching { it as ReferralBonusData }

    /**
     * Uses apiCallWithResponse instead of safeApiCall, so the caller gets the whole
     * ConsumerApiResponse wrapper around the ClaimedBonus rather than only the payload.
     */
    suspend fun claimBonus(bonusId: Int): Result<ConsumerApiResponse<ClaimedBonus>> =
        apiCallWithResponse { api.claimBonus(defaults.getClaimReferBonus(), ClaimBonusRequest(bonusId)) }

    suspend fun getBonuses(): Result<List<SubscriberBonus>> =
        safeApiCall { api.getBonuses(defaults.getReferStatementURL()) }.mapCatching { it as List<SubscriberBonus> }

    /**
     * Every filter defaults to null, and each value is handed to the service call unchanged.
     */
    suspend fun getSubscriberContents(
        category: String? = null,
        contentType: String? = null,
        platform: String? = null,
        positionCode: String? = null
    ): Result<List<SubscriberContent>> =
        safeApiCall {
            api.getSubscriberContents(
                url = defaults.getOfferContentUrl(),
                category = category,
                contentType = contentType,
                platform = platform,
                positionCode = positionCode
            )
        }.mapCatching { it as List<SubscriberContent> }
}
