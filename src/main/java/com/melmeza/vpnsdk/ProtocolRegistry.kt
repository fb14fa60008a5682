/*
 * Keeps one process-wide map from integer protocol codes to VpnStrategy instances. Modules add
 * entries with register or registerForTypes. Callers use has before get, because get throws
 * IllegalStateException for a code with no entry.
 */
package com.melmeza.vpnsdk

import com.melmeza.vpnsdk.contract.VpnStrategy

/**
 * Central registry that maps a protocol type code to a [VpnStrategy].
 *
 * Modules register themselves here.
 * If a module is not included in the build its strategy is simply never
 * registered, and calling [get] for that type will throw with a clear message.
 */
object ProtocolRegistry {

    private val strategies: MutableMap<Int, VpnStrategy> = mutableMapOf()

    fun get(type: Int): VpnStrategy =
        strategies[type] ?: throw IllegalStateException(
            "Protocol '$type' module is not included in this build."
        )

    fun has(type: Int): Boolean = strategies.containsKey(type)

    fun register(strategy: VpnStrategy) {
        strategies[strategy.getProtocolType()] = strategy
        println("MelmezaSDK: Registered protocol -> ${strategy.getProtocolType()}")
    }

    /**
     * Maps every listed code to the same strategy, but does not add the strategy's own
     * protocolType unless it is listed. Registering a code again replaces its earlier strategy.
     */
    fun registerForTypes(strategy: VpnStrategy, vararg types: Int) {
        types.forEach { strategies[it] = strategy }
        println("MelmezaSDK: Registered protocol -> ${strategy.getProtocolType()}")
    }
}
