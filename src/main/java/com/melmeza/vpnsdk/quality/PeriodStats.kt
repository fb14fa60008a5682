package com.melmeza.vpnsdk.quality

/** Snapshot of one aggregation window. */
data class PeriodStats(
    val periodS: Long,
    val sustainedDownBps: Long,
    val sustainedUpBps: Long,
    val downPeakBps: Long,
    val upPeakBps: Long,
    val downBytes: Long,
    val upBytes: Long,
    val activeS: Long,
    val busyS: Long
)
