package com.melmeza.vpnsdk.quality

/** Round-trip time, with optional jitter, measured to one member. */
internal data class RttSample(
    val member: String?,
    val rttMs: Long,
    val jitterMs: Long?,
)
