/*
 * Wraps JCA primitives: it builds an HMAC-SHA256 over a timestamp and a body, computes a truncated
 * SHA-256 fingerprint, and verifies a DER ECDSA signature against an X.509-encoded public key. A
 * shared helper renders the digests as lowercase hex.
 */
package com.melmeza.vpnsdk.quality

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal object QualityCrypto {
    /**
     * Masking with 0xFF turns a negative byte such as -81 into 175, which gives "af", with the
     * high nibble first.
     */
    private fun ByteArray.toHex(): String {
        val hexChars = "0123456789abcdef".toCharArray()
        val hex = StringBuilder(size * 2)
        for (byte in this) {
            val value = byte.toInt() and 0xFF
            hex.append(hexChars[value ushr 4])
            hex.append(hexChars[value and 0x0F])
        }
        return hex.toString()
    }

    /**
     * MACs the bytes of ts, a dot, then body, in that order, so a verifier must rebuild the same
     * concatenation. The result is 64 hex chars.
     */
    fun hmacHex(secret: ByteArray, ts: String, body: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        mac.update("$ts.".toByteArray(Charsets.UTF_8))
        val digest = mac.doFinal(body)
        return digest.toHex()
    }

    fun sha256Hex24(value: String): String {
        val sha = MessageDigest.getInstance("SHA-256")
        val digest = sha.digest(value.toByteArray(Charsets.UTF_8))
        // Keeps only the first 12 digest bytes.
        return digest.toHex().take(24)
    }

    /**
     * Any exception, from a malformed key to an unparsable signature, yields false, so callers
     * cannot tell bad input from a failed check.
     */
    fun verifyEcdsa(payload: ByteArray, derSignature: ByteArray, spkiDer: ByteArray): Boolean {
        return try {
            val keyFactory = KeyFactory.getInstance("EC")
            val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(spkiDer))
            val verifier = Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(publicKey)
            verifier.update(payload)
            verifier.verify(derSignature)
        } catch (e: Exception) {
            false
        }
    }
}
