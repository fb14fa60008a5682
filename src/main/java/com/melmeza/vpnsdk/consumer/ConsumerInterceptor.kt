/*
 * Adds headers to each consumer API request: a JSON Accept header, the partner token if one is
 * stored, and a Bearer Authorization whose token depends on the URL. Refresh calls get the refresh
 * token, calls matching the stored config URL get none, and all others get the access token.
 */
package com.melmeza.vpnsdk.consumer

import com.melmeza.vpnsdk.util.UserDefaults
import okhttp3.Interceptor
import okhttp3.Response

class ConsumerInterceptor : Interceptor {

    private fun isLoginCall(url: String, defaults: UserDefaults): Boolean {
        val configUrl = defaults.getConfigURL()
        // An empty config URL must not match, because every string contains the empty string.
        return configUrl.isNotEmpty() && url.contains(configUrl)
    }

    private fun isRefreshCall(url: String, defaults: UserDefaults): Boolean {
        val refreshUrl = defaults.getRefreshTokenUrl()
        return url.contains(ConsumerApiConstants.REFRESH_PATH) ||
            (refreshUrl.isNotEmpty() && url.contains(refreshUrl))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Tokens are read during each request, so a newly stored token applies from the next call.
        val defaults = UserDefaults()
        val url = originalRequest.url.toString()

        val requestBuilder = originalRequest.newBuilder()
            .header("Accept", "application/json")

        val partnerToken = defaults.getPartnerAccessToken()
        if (partnerToken.isNotEmpty()) {
            requestBuilder.header("X-Partner-Access-Token", partnerToken)
        }

        // Refresh is tested first, so a URL matching both refresh and config gets the refresh
        // token.
        if (isRefreshCall(url, defaults)) {
            val refreshToken = defaults.getRefreshToken()
            if (refreshToken.isNotEmpty()) {
                requestBuilder.header("Authorization", "Bearer $refreshToken")
            }
        } else if (!isLoginCall(url, defaults)) {
            val accessToken = defaults.getAccessToken()
            if (accessToken.isNotEmpty()) {
                requestBuilder.header("Authorization", "Bearer $accessToken")
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
