package com.melmeza.vpnsdk.quality

/**
 * Источник суммарного трафика за сессию (up/down bytes).
 */
interface SingBoxTrafficSource {
    fun start(onTotals: (upBytes: Long, downBytes: Long) -> Unit)
    fun stop()
}
