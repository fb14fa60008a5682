/*
 * Connection modes, each paired with the string the VPN SDK uses for it.
 */
package com.evreno.vpn.core.data

enum class ConnectionMode(val sdkValue: String) {
    Smart("smart"),
    Global("global");

    companion object {
        /**
         * A null or unmatched SDK value falls back to Smart instead of failing.
         */
        fun fromSdk(value: String?): ConnectionMode =
            entries.firstOrNull { it.sdkValue == value } ?: Smart
    }
}
