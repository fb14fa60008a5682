/*
 * Debug hook for health probes: shouldFail always returns false, and systemProperty reads a system
 * property, returning an empty string on failure.
 */
package com.evreno.vpn

/**
 * 调试用的 health probe 覆盖. 当前 shouldFail() 恒为 false.
 */
internal object DebugHealthOverride {
    private var forcedSoFar: Int = 0

    // Reads an Android system property via reflection; "" on any failure.
    private fun systemProperty(key: String): String = try {
        val sp = Class.forName("android.os.SystemProperties")
        sp.getMethod("get", String::class.java).invoke(null, key) as String
    } catch (_: Throwable) { "" }

    /**
     * The constant false means probes are never forced to fail.
     */
    fun shouldFail(): Boolean {
        return false
    }
}
