/*
 * Maps the SDK's auth result onto the app's account tiers.
 */
package com.evreno.vpn.core.data

import com.melmeza.vpnsdk.model.VpnAuthResult

enum class UserType {
    FREE,
    PREMIUM,
    TRIAL;

    companion object {
        /**
         * Only the exact strings "premium" and "trial" match, so a null result or any other value
         * counts as FREE.
         */
        fun from(authResult: VpnAuthResult?): UserType =
            when (authResult?.userType) {
                "premium" -> PREMIUM
                "trial" -> TRIAL
                else -> FREE
            }
    }
}
