/*
 * Wraps the consumer account endpoints. Each method takes its endpoint URL from UserDefaults
 * (login receives it as a parameter), runs the call through an inherited wrapper, and narrows the
 * payload with a cast inside mapCatching, so a payload of the wrong type becomes a failed Result
 * rather than a thrown exception. Login stores tokens, the serialized request and subscriber
 * details in UserDefaults. Logout and account removal clear them afterwards.
 */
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
        apiCall { api.signUp(defaults.getSignUpUrl(), request) }.mapCatching { it as SignUpData }

    suspend fun login(url: String, request: LoginRequest): Result<LoginData> {
        val result = apiCall { api.login(url, request) }.mapCatching { it as LoginData }
        // Persistence happens only on success, so a failed login leaves any previously stored
        // tokens and user details in place.
        if (result.isSuccess) {
            val data = result.getOrThrow()
            defaults.setAccessToken(data.accessToken)
            defaults.setRefreshToken(data.refreshToken)
            // The request is stored as Gson JSON. Logout and removeAccount reset it to null.
            defaults.setLastLoginRequest(gson.toJson(request))
            // The uuid is written only when present, so an absent subscriber keeps the old uuid.
            // Username and bonus code below are written even when null.
            data.subscriber?.uuid?.let { defaults.setSubscriberUuid(it) }
            UserDefaults().setUserName(data.subscriber?.username)
            defaults.setBonusCode(data.subscriber?.bonusCode)
        }
        return result
    }

    suspend fun logout(): Result<Unit> {
        val url = defaults.getLogoutUrl()
        // With an empty logout URL no request is sent and the result is a plain success.
        val result = if (url.isNotEmpty()) {
            apiCall { api.logout(url) }.map { }
        } else {
            Result.success(Unit)
        }
        // Tokens and the saved request are cleared whatever the server answered, so a failed
        // logout still signs out locally.
        defaults.clearConsumerTokens()
        defaults.setLastLoginRequest(null)
        return result
    }

    suspend fun getProfile(): Result<ProfileData> {
        val result = safeApiCall { api.getProfile(defaults.getProfileURL()) }.mapCatching { it as ProfileData }
        if (result.isSuccess) {
            // The stored username changes only when the profile carries one. A null username keeps
            // the old value.
            result.getOrThrow().subscriber?.username?.let { defaults.setUserName(it) }
        }
        return result
    }

    suspend fun removeAccount(): Result<Unit> {
        val result = apiCall { api.removeAccount(defaults.getRemoveAccountUrl()) }.map { }
        // As in logout, local credentials are cleared even when the removal call fails.
        defaults.clearConsumerTokens()
        defaults.setLastLoginRequest(null)
        return result
    }

    suspend fun getDarkWebStatus(email: String): Result<Unit> =
        safeApiCall { api.getDarkWebStatus(defaults.getDarkWebUrl(), "email", email) }.map { }

    /**
     * Returns the whole response envelope instead of unwrapping its data, as verifyAccount and
     * resendVerification also do.
     */
    suspend fun forgotPassword(username: String): Result<ConsumerApiResponse<ForgotPasswordData>> =
        apiCallWithResponse {
            api.forgotPassword(defaults.getForgotUrl(), ForgotPasswordRequest(username))
        }

    suspend fun verifyForgotPasswordOtp(username: String, verificationValue: String): Result<ForgotPasswordOtpVerifyData> =
        apiCall {
            api.verifyForgotPasswordOtp(
                defaults.getFogotPasswordOtpVerificationUrl(),
                ForgotPasswordOtpVerifyRequest(username, verificationValue),
            )
        }.mapCatching { it as ForgotPasswordOtpVerifyData }

    suspend fun resetPassword(request: ResetPasswordRequest): Result<Unit> =
        apiCall { api.resetPassword(defaults.getResetPassUrl(), request) }.map { }

    suspend fun verifyAccount(request: VerifyAccountRequest): Result<ConsumerApiResponse<SignUpData>> =
        apiCallWithResponse { api.verifyAccount(defaults.getMailVerifyUrl(), request) }

    /**
     * Both identifiers default to null and are passed through unchanged, so the caller picks which
     * one identifies the account.
     */
    suspend fun resendVerification(subscriberUuid: String? = null, username: String? = null): Result<ConsumerApiResponse<VerificationInfo>> =
        apiCallWithResponse {
            api.resendVerification(
                defaults.getResendVerificationUrl(),
                ResendVerificationRequest(subscriberUuid = subscriberUuid, username = username),
            )
        }
}
