package com.melmeza.vpnsdk.quality

/**
 * Pro `summaryLoop`: session zatím nemá žádný vzorek RTT.
 */
internal fun needsRttSample(session: QualityTelemetryManager.Session): Boolean =
    session.rttSamples.isEmpty()
