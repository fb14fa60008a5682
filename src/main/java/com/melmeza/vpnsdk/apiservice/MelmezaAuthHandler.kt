/*
 * Builds identifiers that login code sends: default methods of this LoginCallBack extension
 * delegate to a companion helper that joins build properties with a caller's id, and read the
 * network country code from the telephony service.
 */
package com.melmeza.vpnsdk.apiservice

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.melmeza.vpnsdk.listener.LoginCallBack
import java.util.Locale

interface MelmezaAuthHandler: LoginCallBack {

    fun getUniqueDeviceID(deviceId: String?): String {
        return Companion.getUniqueDeviceID(deviceId)
    }

    fun getDeviceCountryCode(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.getNetworkCountryIso()
    }

    companion object {
        fun getUniqueDeviceID(deviceId: String?): String {
            val uniqueId =
                Build.BOARD + "-" + Build.BRAND + "-" + Build.MODEL + "-" + Build.MANUFACTURER + "-" + Build.PRODUCT + "-" + Build.BOOTLOADER + "-" + Build.DISPLAY + "-" + Build.HOST + "-" + Build.ID + "-" + deviceId
            // The result is lowercased in the default locale, then underscores and spaces are
            // dropped, so a model "Pixel 7_A" becomes "pixel7a"; a null deviceId ends as the text
            // "null".
            var normalized = uniqueId.lowercase(Locale.getDefault())
            try {
                normalized = normalized.replace("_","")
                normalized = normalized.replace(" ","")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return normalized
        }
    }

}
