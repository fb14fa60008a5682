/*
 * Decides whether background network attempts may run, and meters mobile data against a daily byte
 * limit. allowsNetworkWork checks battery, data saver via the monitor, and roaming on the
 * snapshot. recordBytes and mobileBudgetLeft share the store's per-day counters keyed by utcDay,
 * so only traffic recorded through recordBytes reduces the budget.
 */
package com.melmeza.vpnsdk.quality

import android.content.Context
import android.os.BatteryManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Ограничения сетевой работы: заряд батареи, экономия трафика, роуминг и дневной лимит
 * мобильного трафика.
 */
class QualityGuards(
    context: Context,
    private val store: QualityStore,
    private val monitor: QualityNetworkMonitor,
) {
    /**
     * Null when the service is unavailable, which makes isBatteryLow report false.
     */
    private val battery =
        context.applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?

    private fun isBatteryLow(minPct: Int): Boolean {
        val bm = battery ?: return false
        val cap = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // A capacity of zero or below is treated as unknown, never as low.
        if (cap <= 0) return false
        // Charging lifts the limit: 10% with a 20% minimum counts as low only while not charging.
        return cap < minPct && !bm.isCharging
    }

    /** @return true, если разрешено делать сетевые попытки. */
    fun allowsNetworkWork(config: QualityConfig, net: NetSnapshot?): Boolean {
        // No snapshot means no usable network, so work is refused.
        if (net == null) return false
        if (isBatteryLow(config.limits.minBatteryPct)) return false
        if (config.features.skipOnDataSaver && monitor.isDataSaverOn()) return false
        if (config.features.skipOnRoaming && net.roaming) return false
        return true
    }

    /** @return остаток дневного лимита мобильного трафика в байтах; вне сотовой сети — Long.MAX_VALUE. */
    fun mobileBudgetLeft(config: QualityConfig, net: NetSnapshot?, nowMs: Long): Long {
        if (net?.netType != "cell") return Long.MAX_VALUE
        val day = utcDay(nowMs)
        // Goes negative once the day's counter exceeds mobileBytesPerDay.
        return config.limits.mobileBytesPerDay - store.mobileBytes(day)
    }

    fun recordBytes(net: NetSnapshot?, bytes: Long, nowMs: Long) {
        if (net?.netType != "cell" || bytes <= 0) return
        val day = utcDay(nowMs)
        // Old day counters are pruned before the add, so the store keeps only recent days.
        store.pruneDailyCounters(day)
        store.addMobileBytes(day, bytes)
    }

    companion object {
        /**
         * Builds a new formatter per call, so callers never share a SimpleDateFormat instance. Day
         * keys follow UTC midnight, not local midnight.
         */
        fun utcDay(nowMs: Long): String {
            val fmt: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            fmt.timeZone = TimeZone.getTimeZone("UTC")
            return fmt.format(Date(nowMs))
        }
    }
}
