/*
 * Keeps a consumer session usable by getting a new access token, first from the stored refresh
 * token and then by replaying the last saved login request, and stores the tokens through
 * UserDefaults. refreshTokens runs these attempts one caller at a time under a mutex. When both
 * attempts return null, it clears the stored tokens and raises forceLogout for observers.
 */
package com.melmeza.vpnsdk.consumer

import android.util.Log
import com.google.gson.Gson
import com.melmeza.vpnsdk.consumer.model.LoginRequest
import com.melmeza.vpnsdk.util.UserDefaults
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ConsumerSessionManager {
    private val TAG  = "ConsumerSDK"
    private val gson = Gson()
    /**
     * Held for the whole refreshTokens body, so a concurrent caller waits, then makes its own
     * attempt using whatever tokens the first caller stored.
     */
    private val mutex = Mutex()
 
    private suspend fun reLoginWithSavedRequest(defaults: UserDefaults): String? {
        val savedRequest = defaults.getLastLoginRequest()
        val loginUrl     = defaults.getConfigURL()

        // With no saved request or no URL there is nothing to replay, so this returns null without
        // any network call.
        if (savedRequest.isEmpty() || loginUrl.isEmpty()) return null

        return try {
            val loginRequest = gson.fromJson(savedRequest, LoginRequest::class.java)
            val response = ConsumerApiClient.service.login(
                loginUrl,
                loginRequest!!
            )
            val loginData = response.data
            if (loginData != null && loginData.accessToken.isNotEmpty()) {
                defaults.setAccessToken(loginData.accessToken)
                defaults.setRefreshToken(loginData.refreshToken)
                Log.i(TAG, "Logged in again with the saved credentials.")
                loginData.accessToken
            } else null
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e(TAG, "Silent re-login failed: ${e.message}")
            null
        }
    }
 
     private suspend fun refreshWithRefreshToken(defaults: UserDefaults): String? {
        val refreshToken = defaults.getRefreshToken()
        val refreshUrl   = defaults.getRefreshTokenUrl()

        // Returning null here sends refreshTokens on to the saved-login fallback.
        if (refreshToken.isEmpty() || refreshUrl.isEmpty()) return null

        return try {
            val response = ConsumerApiClient.service.refresh(
                refreshUrl
            )
            val refreshData = response.data
            if (refreshData != null && refreshData.accessToken.isNotEmpty()) {
                defaults.setAccessToken(refreshData.accessToken)
                // An empty refresh token in the response keeps the previously stored one.
                if (refreshData.refreshToken.isNotEmpty()) {
                    defaults.setRefreshToken(refreshData.refreshToken)
                }
                Log.i(TAG, "Token refreshed.")
                refreshData.accessToken
            } else {
                Log.e(TAG, "Refresh returned empty token.")
                null
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e(TAG, "Token refresh failed: ${e.message}")
            null
        }
    }

     // Tries the refresh token first, then a silent re-login; forces a logout if both fail.
     suspend fun refreshTokens(): String? = mutex.withLock {
        val defaults      = UserDefaults()
        var newAccessToken = refreshWithRefreshToken(defaults)

        if (newAccessToken == null) {
            newAccessToken = reLoginWithSavedRequest(defaults)
        }

        // Reached only when both the refresh and the re-login returned null.
        if (newAccessToken == null) {
            defaults.clearConsumerTokens()
            signalForceLogout()
        }

        newAccessToken
    }
  
    /**
     * A StateFlow ignores a value equal to its current one, so a second signal while the flag is
     * still true emits nothing until onLogoutHandled resets it.
     */
    private val _forceLogout = MutableStateFlow(false)
    val forceLogout: StateFlow<Boolean> = _forceLogout.asStateFlow()
    fun signalForceLogout() { _forceLogout.value = true }
    fun onLogoutHandled() { _forceLogout.value = false }
}
