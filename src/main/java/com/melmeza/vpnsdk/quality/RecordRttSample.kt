/*
 * Keeps a sample only while the session is live and holds fewer than fifteen; any other sample is
 * dropped.
 */
package com.melmeza.vpnsdk.quality

/**
 * Krok smyčky `rttLoop`: vzorek RTT přidá jen do živé session a nejvýš 15 vzorků
 * na jednu session, aby seznam nerostl bez horní meze.
 */
internal fun recordRttSample(session: QualityTelemetryManager.Session, sample: RttSample) {
    if (session.isLive && session.rttSamples.size < 15) {
        session.rttSamples.add(sample)
    }
}
