/*
 * Runs account actions (sign-up, OTP verification, resending verification, password recovery and
 * reset, and account deletion) through MelmezaSDK in viewModelScope, and publishes each outcome on
 * a MutableStateFlow the UI can observe. Every public action goes through run, which checks the
 * network, raises a loading flag, clears message and lowers the flag when the action ends. signUp
 * stores the subscriber UUID that verifyOtp and resendVerification read later, so sign-up has to
 * come before account OTP verification. Failures end up in message.
 */
package com.evreno.vpn.feature.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.evreno.vpn.core.util.NetworkUtils
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.util.UserDefaults
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AccountViewModel(application: Application) : AndroidViewModel(application) {
    val isLoading = MutableStateFlow(false)

    val isResendLoading = MutableStateFlow(false)

    val resendSuccess = MutableStateFlow(false)

    val message = MutableStateFlow<String?>(null)

    /**
     * Stays empty until signUp succeeds. verifyOtp sends it unchanged, while resendVerification
     * treats empty as unknown.
     */
    val pendingSubscriberUuid = MutableStateFlow("")

    val otpVerified = MutableStateFlow(false)

    val passwordResetSuccess = MutableStateFlow(false)

    val accountDeleted = MutableStateFlow(false)

    fun clearMessage() {
        message.value = null
    }

    fun signUp(email: String, password: String, onSuccess: (String) -> Unit = {}) = run(false) {
        val planId = UserDefaults().getSubscriptionPlanId()
        
        val result = MelmezaSDK.consumerSignUp(email, password, planId)
        if (result.isSuccess) {
            // If the response has no subscriber, this gives an empty string, which is still saved
            // and passed to onSuccess.
            val uuid = result.getOrNull()?.subscriber?.uuid.orEmpty()
            UserDefaults().setSubscriberUuid(uuid)

            pendingSubscriberUuid.value = uuid
            otpVerified.value = false
            onSuccess(uuid)
        }
        result.onFailure { message.value = it.message }
    }

    fun verifyOtp(otp: String) = run(false) {
        val result = MelmezaSDK.consumerVerifyAccount(pendingSubscriberUuid.value, otp)
        if (result.isSuccess) {
            otpVerified.value = true
        }
        result.onFailure { message.value = it.message }
    }

    fun resendVerification(username: String? = null) = run(true) {
        // The username is only sent when no pending subscriber UUID is known
        val uuid = pendingSubscriberUuid.value.ifEmpty { null }
        val user = if (uuid == null) username else null
        
        val result = MelmezaSDK.consumerResendVerification(uuid, user)
        if (result.isSuccess) {
            resendSuccess.value = true
        }
        result.onFailure { message.value = it.message }
    }

    fun forgotPassword(username: String) = run(false) {
        val result = MelmezaSDK.consumerForgotPassword(username)
        // On success the SDK's returned string is shown in message, so here message carries both
        // notices and errors.
        result.onSuccess { message.value = it }
        result.onFailure { message.value = it.message }
    }

    fun verifyForgotPasswordCode(username: String, otp: String) = run(false) {
        // Reset first so a true value left by an earlier verification cannot carry over; it stays
        // false on failure.
        otpVerified.value = false
        val result = MelmezaSDK.consumerVerifyForgotPasswordOtp(username, otp)
        if (result.isSuccess) {
            otpVerified.value = true
        }
        result.onFailure { message.value = it.message }
    }

    fun resetPassword(username: String, otp: String, newPassword: String) = run(false) {
        passwordResetSuccess.value = false
        val result = MelmezaSDK.consumerResetPassword(username, otp, newPassword)
        if (result.isSuccess) {
            passwordResetSuccess.value = true
        }
        result.onFailure { message.value = it.message }
    }

    fun deleteAccount() = run(false) {
        val result = MelmezaSDK.consumerRemoveAccount()
        if (result.isSuccess) {
            // Any active or in-progress VPN connection is stopped before logging out.
            if (MelmezaSDK.isVpnConnected() || MelmezaSDK.isVpnConnecting()) {
                MelmezaSDK.stopConnect()
            }
            MelmezaSDK.logout()
            accountDeleted.value = true
        }
        result.onFailure {
            // Fallback text for when the exception carries no message.
            message.value = it.message ?: "Account deletion failed. Please try again."
        }
    }

    /**
     * When offline, this only sets message and returns, so no loading flag is touched and nothing
     * is launched. The resend flag chooses isResendLoading so the resend spinner is kept apart
     * from the main one. The finally block clears the flag even if the block throws or is
     * cancelled.
     */
    private fun run(resend: Boolean, block: suspend () -> Unit) {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            message.value = "Network error. Please check your connection."
            return
        }

        val loadingFlow = if (resend) isResendLoading else isLoading
        loadingFlow.value = true
        message.value = null
        if (resend) resendSuccess.value = false

        viewModelScope.launch {
            try {
                block()
            } finally {
                loadingFlow.value = false
            }
        }
    }
}
