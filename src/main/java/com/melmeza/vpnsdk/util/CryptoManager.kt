/*
 * Decodes a Base64 response as UTF-8 text, then passes it with a fixed key to
 * Encryption.encryptOrDecrypt.
 */
package com.melmeza.vpnsdk.util

import android.util.Base64

import java.nio.charset.Charset

object CryptoManager {
    fun getDecryptedResponse(encryptedResponse: String?): String {
        try {
            return Encryption.encryptOrDecrypt(
                String(Base64.decode(encryptedResponse, Base64.DEFAULT), Charset.forName("UTF-8")),
                "RESPONSE_KEY_PLACEHOLDER"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception ends here, so callers get an empty string.
        return ""
    }
}
