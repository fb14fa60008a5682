/*
 * Turns an incoming Base64 secret into plaintext and keeps it in a QualityStore only in masked
 * form. save runs the input through resolve and compares the result with what hmacSecret decodes
 * from the store. It writes a new masked blob only when the value changed. hmacSecret and
 * hasSecret read that same secretBlob field. Masking and unmasking are the same xor with the key
 * bytes, so writing and reading match.
 */
package com.melmeza.vpnsdk.quality

import android.util.Base64
import com.melmeza.vpnsdk.util.Encryption

/**
 * Resolves and holds the quality HMAC secret.
 *
 * The incoming value is a Base64 blob of data encrypted with [firestoreKey]; [resolve] reverses it.
 * The resolved plaintext is persisted in [QualityStore.secretBlob] only XOR-masked with [mask]
 * and Base64-encoded.
 */
object QualitySecrets {

    /** Key used both to decrypt incoming secrets and as the XOR mask for the stored secret. */
    fun firestoreKey(): String = "FIRESTORE_KEY_PLACEHOLDER"

    /**
     * Matches only non-empty strings of visible ASCII from '!' to '~'; a single space or control
     * byte rejects the whole decrypted value.
     */
    private val PRINTABLE = Regex("^[\\x21-\\x7e]+$")
    /**
     * Matches a leading identifier followed by '=', such as "TOKEN=", so only the value after it
     * is kept.
     */
    private val NAME_PREFIX = Regex("^[A-Za-z_][A-Za-z0-9_]*=")

    /** Decodes a blob: Base64 → decrypt under [firestoreKey] → drop any "NAME=" prefix. */
    private fun resolve(raw: String?): String {
        val blob = raw?.trim().orEmpty()
        // Blank or null input resolves to empty, which save treats as a request to clear.
        if (blob.isEmpty()) return ""

        // A Base64 or decryption failure yields null instead of throwing, so the check below falls
        // back to the input.
        val decrypted = runCatching {
            val cipher = Base64.decode(blob, Base64.DEFAULT).toString(Charsets.UTF_8)
            Encryption.encryptOrDecrypt(cipher, firestoreKey()).trim()
        }.getOrNull()

        // Accept the decrypted value only when it is printable; otherwise keep the trimmed input.
        val resolved = if (decrypted != null && PRINTABLE.matches(decrypted)) decrypted else blob
        // Only the first prefix is removed: "A=B=c" becomes "B=c".
        return resolved.replaceFirst(NAME_PREFIX, "")
    }

    /** UTF-8 bytes of [firestoreKey], used to mask the stored secret. */
    private fun mask(): ByteArray = firestoreKey().toByteArray(Charsets.UTF_8)
    private fun xor(data: ByteArray, mask: ByteArray): ByteArray {
        if (mask.isEmpty()) return data.copyOf()
        // The mask repeats: with a 3-byte mask, byte 4 is combined with mask[1], and applying the
        // same xor twice restores the input.
        return ByteArray(data.size) { i -> (data[i].toInt() xor mask[i % mask.size].toInt()).toByte() }
    }

    /**
     * Persists [firestoreValue] as the new secret **only if it differs** from the one
     * already stored. An identical value does nothing and returns false; a new/changed value
     * overwrites and returns true. Blank/null clears the stored secret.
     */
    fun save(store: QualityStore, firestoreValue: String?): Boolean {
        val plaintext = resolve(firestoreValue)
        // A stored blob that cannot be decoded counts as empty here, so any non-empty new value
        // replaces it.
        val current = hmacSecret(store)?.toString(Charsets.UTF_8).orEmpty()
        // Empty input with nothing stored also returns false here.
        if (plaintext == current) return false
        store.secretBlob = if (plaintext.isEmpty()) "" else {
            Base64.encodeToString(xor(plaintext.toByteArray(Charsets.UTF_8), mask()), Base64.NO_WRAP)
        }
        return true
    }

    /**
     * Decodes the stored secret back to its plaintext bytes, or null if none has been stored
     * or it cannot be decoded.
     */
    fun hmacSecret(store: QualityStore): ByteArray? {
        val blob = store.secretBlob
        if (blob.isEmpty()) return null
        // An xor result with zero bytes is reported as null, the same as no secret.
        return runCatching { xor(Base64.decode(blob, Base64.NO_WRAP), mask()) }
            .getOrNull()
            ?.takeIf { it.isNotEmpty() }
    }

    /** True when a secret is stored. */
    fun hasSecret(store: QualityStore): Boolean = store.secretBlob.isNotEmpty()

    // Base64 of the DER SubjectPublicKeyInfo of a NIST P-256 public key.
    const val CONFIG_PUBLIC_KEY_SPKI =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEaqIYUzqiqwQWe2krOEM4S5ReN0HjrXiTU7X15Wjn68+8aTCTiu3y2Szt87oMayrcvRLoZrRz2z24z/TlSweWzg=="

    const val KEY_ID = "app1"

    /** DER SubjectPublicKeyInfo of the public key. */
    fun spkiDer(): ByteArray = Base64.decode(CONFIG_PUBLIC_KEY_SPKI, Base64.DEFAULT)
}
