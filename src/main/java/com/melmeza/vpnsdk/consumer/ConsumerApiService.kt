/*
 * Declares the consumer API endpoints as Retrofit calls in auth, user, content, bonus, payment and
 * VPN groups. Every call takes its target through @Url, so callers pick the path or full address
 * at run time, and a relative one resolves against ConsumerApiClient's base URL. Suspend calls
 * return the decoded ConsumerApiResponse envelope and throw on a non-2xx status or network
 * failure. Null query values are left out of the request. Each call passes through
 * ConsumerInterceptor, which chooses the Authorization token by matching this URL.
 */
package com.melmeza.vpnsdk.consumer

import com.melmeza.vpnsdk.consumer.model.ApplyReferralRequest
import com.melmeza.vpnsdk.consumer.model.ClaimBonusRequest
import com.melmeza.vpnsdk.consumer.model.ClaimedBonus
import com.melmeza.vpnsdk.consumer.model.ConsumerApiResponse
import com.melmeza.vpnsdk.consumer.model.ConsumerDevice
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordData
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordOtpVerifyData
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordOtpVerifyRequest
import com.melmeza.vpnsdk.consumer.model.ForgotPasswordRequest
import com.melmeza.vpnsdk.consumer.model.GooglePlayVerifyRequest
import com.melmeza.vpnsdk.consumer.model.LoginData
import com.melmeza.vpnsdk.consumer.model.LoginRequest
import com.melmeza.vpnsdk.consumer.model.PaymentVerifyData
import com.melmeza.vpnsdk.consumer.model.ProfileData
import com.melmeza.vpnsdk.consumer.model.ReferralBonusData
import com.melmeza.vpnsdk.consumer.model.RefreshData
import com.melmeza.vpnsdk.consumer.model.ResendVerificationRequest
import com.melmeza.vpnsdk.consumer.model.ResetPasswordRequest
import com.melmeza.vpnsdk.consumer.model.ServerListData
import com.melmeza.vpnsdk.consumer.model.SignUpData
import com.melmeza.vpnsdk.consumer.model.SignUpRequest
import com.melmeza.vpnsdk.consumer.model.SingboxConnectData
import com.melmeza.vpnsdk.consumer.model.SingboxConnectRequest
import com.melmeza.vpnsdk.consumer.model.SubscriberBonus
import com.melmeza.vpnsdk.consumer.model.SubscriberContent
import com.melmeza.vpnsdk.consumer.model.VerificationInfo
import com.melmeza.vpnsdk.consumer.model.VerifyAccountRequest
import com.melmeza.vpnsdk.consumer.model.WireGuardConfigRequest
import com.melmeza.vpnsdk.consumer.model.WireGuardConnectData
import com.melmeza.vpnsdk.consumer.model.WireGuardDisconnectData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Suspend and blocking styles are mixed: every call but the last suspends, while verifyGoogleToken
 * returns a Call<String> that the caller must execute or enqueue.
 */
interface ConsumerApiService {

    // === Auth ===

    @POST
    suspend fun signUp(
        @Url url: String,
        @Body request: SignUpRequest
    ): ConsumerApiResponse<SignUpData>

    /**
     * Decodes the same SignUpData type as signUp.
     */
    @POST
    suspend fun verifyAccount(
        @Url url: String,
        @Body request: VerifyAccountRequest
    ): ConsumerApiResponse<SignUpData>

    @POST
    suspend fun resendVerification(
        @Url url: String,
        @Body request: ResendVerificationRequest
    ): ConsumerApiResponse<VerificationInfo>

    /**
     * When the url contains the stored config URL, the interceptor sends no Authorization header;
     * otherwise it attaches the stored access token.
     */
    @POST
    suspend fun login(
        @Url url: String,
        @Body request: LoginRequest
    ): ConsumerApiResponse<LoginData>

    @POST
    suspend fun forgotPassword(
        @Url url: String,
        @Body request: ForgotPasswordRequest
    ): ConsumerApiResponse<ForgotPasswordData>

    @POST
    suspend fun verifyForgotPasswordOtp(
        @Url url: String,
        @Body request: ForgotPasswordOtpVerifyRequest
    ): ConsumerApiResponse<ForgotPasswordOtpVerifyData>

    /**
     * Declared with Unit? data, so callers rely on the envelope rather than a payload.
     */
    @POST
    suspend fun resetPassword(
        @Url url: String,
        @Body request: ResetPasswordRequest
    ): ConsumerApiResponse<Unit?>

    /**
     * Sends no body; only the headers the interceptor adds carry the caller's tokens.
     */
    @POST
    suspend fun logout(
        @Url url: String
    ): ConsumerApiResponse<Unit?>

    /**
     * The url must contain ConsumerApiConstants.REFRESH_PATH or the stored refresh URL, or the
     * interceptor treats it as an ordinary call and attaches the access token instead of the
     * refresh token.
     */
    @POST
    suspend fun refresh(
        @Url url: String
    ): ConsumerApiResponse<RefreshData>

    /**
     * Bodyless like logout, so only the interceptor's headers go with it.
     */
    @POST
    suspend fun removeAccount(
        @Url url: String
    ): ConsumerApiResponse<Unit?>

    // === User ===

    @POST
    suspend fun getProfile(
        @Url url: String
    ): ConsumerApiResponse<ProfileData>

    /**
     * A GET with no parameters beyond the url; the list decodes into ConsumerDevice items.
     */
    @GET
    suspend fun getDeviceList(
        @Url url: String
    ): ConsumerApiResponse<List<ConsumerDevice>>

    /**
     * Form-encoded: type and value go as form fields, not JSON, so their names here must match
     * what the server reads.
     */
    @FormUrlEncoded
    @POST
    suspend fun getDarkWebStatus(
        @Url url: String,
        @Field("type") type: String,
        @Field("value") value: String
    ): ConsumerApiResponse<Unit?>

    // === Content ===

    @GET
    suspend fun getSubscriberContents(
        @Url url: String,
        @Query("category") category: String? = null,
        @Query("content_type") contentType: String? = null,
        @Query("platform") platform: String? = null,
        @Query("position_code") positionCode: String? = null
    ): ConsumerApiResponse<List<SubscriberContent>>

    // === Bonus ===

    @GET
    suspend fun getBonuses(
        @Url url: String
    ): ConsumerApiResponse<List<SubscriberBonus>>

    /**
     * Unlike getBonuses, which only reads, this posts a ClaimBonusRequest and returns the single
     * ClaimedBonus.
     */
    @POST
    suspend fun claimBonus(
        @Url url: String,
        @Body request: ClaimBonusRequest
    ): ConsumerApiResponse<ClaimedBonus>

    /**
     * Posts the referral request as JSON through the Gson converter and decodes ReferralBonusData.
     */
    @POST
    suspend fun applyReferralBonus(
        @Url url: String,
        @Body request: ApplyReferralRequest
    ): ConsumerApiResponse<ReferralBonusData>

    // === Payment ===

    @POST
    suspend fun verifyGooglePlayPurchase(
        @Url url: String,
        @Body request: GooglePlayVerifyRequest
    ): ConsumerApiResponse<PaymentVerifyData>

    // === VPN ===

    @POST
    suspend fun getServerList(
        @Url url: String
    ): ConsumerApiResponse<ServerListData>

    @POST
    suspend fun singboxConnect(
        @Url url: String,
        @Body request: SingboxConnectRequest
    ): ConsumerApiResponse<SingboxConnectData>

    /**
     * Connect and disconnect share WireGuardConfigRequest as body and differ only in url and
     * result type.
     */
    @POST
    suspend fun wireGuardConnect(
        @Url url: String,
        @Body request: WireGuardConfigRequest
    ): ConsumerApiResponse<WireGuardConnectData>

    @POST
    suspend fun wireGuardDisconnect(
        @Url url: String,
        @Body request: WireGuardConfigRequest
    ): ConsumerApiResponse<WireGuardDisconnectData>

    // === Google Verification ===

    @POST
    fun verifyGoogleToken(
        @Url url: String,
        @Body request: LoginRequest
    ): Call<String>
}
