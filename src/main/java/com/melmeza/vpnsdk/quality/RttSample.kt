package com.melmeza.vpnsdk.quality

/** Round-trip time, with optional jitter, measured to one member. */
data class RttSample(
    val member: String?,
    val rttMs: Long,
    val jitterMs: Long?,
)
