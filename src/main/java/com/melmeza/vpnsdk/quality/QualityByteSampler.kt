/*
 * Converts cumulative upload and download byte totals into per-second samples and aggregates them
 * per period and per session. onTotals spreads each delta over whole seconds. Each second updates
 * byte counts, peaks, active and busy seconds, and a ten-second sliding window used for sustained
 * rates. takePeriod returns and resets the period state, while the session counters keep growing.
 * Every method that touches state is synchronized.
 */
package com.melmeza.vpnsdk.quality

import kotlin.collections.ArrayDeque
import kotlin.math.max

internal class QualityByteSampler(
    private val busyBps: Long,
    startMs: Long
) {
    private var lastMs = 0L
    private var lastUp = -1L
    private var lastDown = -1L
    private var periodStartMs = startMs

    private val windowUp = ArrayDeque<Long>(WINDOW_S)
    private val windowDown = ArrayDeque<Long>(WINDOW_S)

    private var pUp = 0L
    private var pDown = 0L
    private var pPeakUpBps = 0L
    private var pPeakDownBps = 0L
    private var pSustainedUpBps = 0L
    private var pSustainedDownBps = 0L
    private var pActive = 0L
    private var pBusy = 0L
    private var sUp = 0L
    private var sDown = 0L
    private var sActive = 0L
    private var sBusy = 0L
    private var sMaxSustainedDownBps = 0L

    @Synchronized
    fun onTotals(nowMs: Long, uploadTotal: Long, downloadTotal: Long) {
        // The first call, or a clock that moved backwards, only sets a new baseline, so no bytes
        // are counted for that step.
        if (lastMs == 0L || nowMs < lastMs) {
            lastUp = uploadTotal
            lastDown = downloadTotal
            lastMs = nowMs
            return
        }
        val dtMs = nowMs - lastMs
        // Samples less than 750 ms apart are ignored without moving the baseline, so their bytes
        // fall into the next accepted delta.
        if (dtMs < MIN_SAMPLE_MS) return

        var dUp = uploadTotal - lastUp
        var dDown = downloadTotal - lastDown
        // A counter that went down is taken as reset, so the whole new total counts as the delta.
        if (dUp < 0) dUp = uploadTotal
        if (dDown < 0) dDown = downloadTotal
        lastUp = uploadTotal
        lastDown = downloadTotal
        lastMs = nowMs

        // Rounded to the nearest second with a floor of one: 1,400 ms gives 1 and 2,600 ms gives
        // 3.
        val seconds = ((dtMs + 500) / 1000).coerceAtLeast(1)
        // Gaps longer than the window add bytes only, with no peak, active, busy or window
        // seconds.
        if (seconds > WINDOW_S) {
            addBytesOnly(dUp, dDown)
            return
        }

        // Spread the delta across whole seconds.
        val perUp = dUp / seconds
        val perDown = dDown / seconds
        for (i in 0 until seconds) {
            // The last second takes the remainder: 1,001 bytes over 3 s gives 333, 333 and 335.
            val up = if (i == seconds - 1) dUp - perUp * (seconds - 1) else perUp
            val down = if (i == seconds - 1) dDown - perDown * (seconds - 1) else perDown
            addSecond(up, down)
        }
    }

    private fun addBytesOnly(up: Long, down: Long) {
        pUp += up
        pDown += down
        sUp += up
        sDown += down
    }

    private fun addSecond(up: Long, down: Long) {
        addBytesOnly(up, down)

        val bpsUp = up * 8
        val bpsDown = down * 8
        if (bpsUp > pPeakUpBps) pPeakUpBps = bpsUp
        if (bpsDown > pPeakDownBps) pPeakDownBps = bpsDown
        if (up > 0 || down > 0) {
            pActive++
            sActive++
        }
        // Busy seconds depend on the download rate alone.
        if (bpsDown >= busyBps) {
            pBusy++
            sBusy++
        }

        push(windowUp, up)
        push(windowDown, down)

        // The sustained rate is the best full ten-second average seen in the period.
        if (windowDown.size == WINDOW_S) {
            val sustainUp = (windowUp.sum() * 8) / WINDOW_S
            val sustainDown = (windowDown.sum() * 8) / WINDOW_S
            if (sustainUp > pSustainedUpBps) pSustainedUpBps = sustainUp
            if (sustainDown > pSustainedDownBps) pSustainedDownBps = sustainDown
        }
    }

    private fun push(window: ArrayDeque<Long>, value: Long) {
        if (window.size == WINDOW_S) window.removeFirst()
        window.addLast(value)
    }

    @Synchronized
    fun periodSeconds(nowMs: Long): Long = ((nowMs - periodStartMs) / 1000).coerceAtLeast(0)

    /** Session totals: bytes since start and the highest sustained download rate observed. */
    @Synchronized
    fun sessionStats(durationS: Long, dropsCount: Int): SessionStats = SessionStats(
        durationS,
        sUp,
        sDown,
        dropsCount,
        sActive,
        sBusy,
        max(sMaxSustainedDownBps, pSustainedDownBps)
    )

    @Synchronized
    fun takePeriod(nowMs: Long): PeriodStats {
        val periodS = periodSeconds(nowMs)
        // If the window never filled, the average of the seconds it holds is used: four seconds of
        // 1,000 bytes gives 8,000 bps.
        val sustainedDown = if (pSustainedDownBps > 0) pSustainedDownBps else windowDown.partialAvgBps()
        val sustainedUp = if (pSustainedUpBps > 0) pSustainedUpBps else windowUp.partialAvgBps()
        val stats = PeriodStats(
            periodS = periodS,
            sustainedDownBps = sustainedDown,
            sustainedUpBps = sustainedUp,
            downPeakBps = pPeakDownBps,
            upPeakBps = pPeakUpBps,
            downBytes = pDown,
            upBytes = pUp,
            activeS = pActive,
            busyS = pBusy
        )
        // The period's sustained download is folded into the session maximum before the reset, and
        // sessionStats also compares against the unfinished period.
        sMaxSustainedDownBps = max(sMaxSustainedDownBps, stats.sustainedDownBps)
        periodStartMs = nowMs
        pUp = 0
        pDown = 0
        pPeakUpBps = 0
        pPeakDownBps = 0
        pSustainedUpBps = 0
        pSustainedDownBps = 0
        pActive = 0
        pBusy = 0
        // Clearing the windows keeps sustained averages from spanning two periods.
        windowUp.clear()
        windowDown.clear()
        return stats
    }

    private fun ArrayDeque<Long>.partialAvgBps(): Long {
        if (isEmpty()) return 0
        return (sum() * 8) / size
    }

    private companion object {
        const val WINDOW_S = 10
        const val MIN_SAMPLE_MS = 750L
    }
}
