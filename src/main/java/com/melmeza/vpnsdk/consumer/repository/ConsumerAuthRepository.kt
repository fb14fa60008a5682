package com.melmeza.vpnsdk.consumer.repository

import com.google.gson.Gson
import com.melmeza.vpnsdk.consumer.ConsumerApiClient
import com.melmeza.vpnsdk.consumer.model.ConsumerApiResponse
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordData
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordOtpVerifyData
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordOtpVerifyRequest
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordRequest
import com.melmeza.vpnsdk.consumer.model.LoginData
import com.melmeza.vpnsdk.consumer.model.LoginRequest
import com.melmeza.vpnsdk.consumer.model.ProfileData
import com.melmeza.vpnsdk.consumer.model.ResendVerificationRequest
import com.melmeza.vpnsdk.consumer.model.ResetPasswordRequest
import com.melmeza.vpnsdk.consumer.model.SignUpData
import com.melmeza.vpnsdk.consumer.model.SignUpRequest
import com.melmeza.vpnsdk.consumer.model.VerificationInfo
import com.melmeza.vpnsdk.consumer.model.VerifyAccountRequest
import com.melmeza.vpnsdk.util.UserDefaults

internal class ConsumerAuthRepository : ConsumerBaseRepository() {
    private val api = ConsumerApiClient.service
    private val defaults = UserDefaults()
    private val gson = Gson()

    suspend fun signUp(request: SignUpRequest): Result<SignUpData> =
        apiCall { api.signUp(defaults.signUpUrl, request) }

    suspend fun login(url: String, request: LoginRequest): Result<LoginData> {
        val result = apiCall { api.login(url, request) }
        if (result.isSuccess) {
            val data = result.getOrThrow()
            defaults.accessToken = data.accessToken
            defaults.refreshToken = data.refreshToken
            defaults.lastLoginRequest = gson.toJson(request)
            data.subscriber?.uuid?.let { defaults.setSubscriberUuid(it) }
            UserDefaults().userName = data.subscriber?.username
            defaults.bonusCode = data.subscriber?.bonusCode
        }
        return result
    }

    suspend fun logout(): Result<Unit> {
        val url = defaults.logoutUrl
        val result = if (url.isNotEmpty()) {
            apiCall { api.logout(url) }
        } else {
            Result.success(Unit)
        }
        defaults.clearConsumerTokens()
        defaults.lastLoginRequest = null
        return result
    }

    suspend fun getProfile(): Result<ProfileData> {
        val result = safeApiCall { api.getProfile(defaults.profileURL) }
        if (result.isSuccess) {
            result.getOrThrow().subscriber?.username?.let { defaults.userName = it }
        }
        return result
    }

    suspend fun removeAccount(): Result<Unit> {
        val result = apiCall { api.removeAccount(defaults.removeAccountUrl) }
        defaults.clearConsumerTokens()
        return result
    }

    suspend fun getDarkWebStatus(email: String): Result<Unit> =
        safeApiCall { api.getDarkWebStatus(defaults.darkWebUrl, "email", email) }

    suspend fun forgotPassword(username: String): Result<ConsumerApiResponse<ForgotPasswordData>> =
        apiCallWithResponse {
            api.forgotPassword(defaults.forgotUrl, ForgotPasswordRequest(username))
        }

    suspend fun verifyForgotPasswordOtp(username: String, verificationValue: String): Result<ForgotPasswordOtpVerifyData> =
        apiCall {
            api.verifyForgotPasswordOtp(
                defaults.fogotPasswordOtpVerificationUrl,
                ForgotPasswordOtpVerifyRequest(username, verificationValue),
            )
        }

    suspend fun resetPassword(request: ResetPasswordRequest): Result<Unit> =
        apiCall { api.resetPassword(defaults.resetPassUrl, request) }

    suspend fun verifyAccount(request: VerifyAccountRequest): Result<ConsumerApiResponse<SignUpData>> =
        apiCallWithResponse { api.verifyAccount(defaults.mailVerifyUrl, request) }

    suspend fun resendVerification(subscriberUuid: String? = null, username: String? = null): Result<ConsumerApiResponse<VerificationInfo>> =
        apiCallWithResponse {
            api.resendVerification(
                defaults.resendVerificationUrl,
                ResendVerificationRequest(subscriberUuid = subscriberUuid, username = username),
            )
        }
}
