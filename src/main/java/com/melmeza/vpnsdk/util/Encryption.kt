/*
 * Repeating-key XOR over the characters of a text; applying it twice with the same key gives the
 * text back, so it both encodes and decodes.
 */
package com.melmeza.vpnsdk.util

object Encryption {
    fun encryptOrDecrypt(text: String, key: String): String {
        val out = StringBuilder(text.length)
        for (i in text.indices) out.append((text[i].code xor key[i % key.length].code).toChar())
        return out.toString()
    }
}
