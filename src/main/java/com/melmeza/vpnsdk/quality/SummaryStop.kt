/*
 * Each call turns the sampler's current period and the session's RTT samples into one quality
 * report, queues it, and asks for an upload.
 */
package com.melmeza.vpnsdk.quality

/**
 * Krok `summaryLoop`: zařadí periodický sumář session. Odebere periodu ze sampleru,
 * sestaví sumář s dosavadními vzorky RTT a zařadí ho do fronty. Vrací `true` = smyčka
 * má skončit (session už nežije, měření není nastavené nebo chybí sampler),
 * `false` = běží dál.
 *
 * @param member aktuální uzel pro `member` v sumáři; `null` = neznámý.
 * @param extraRtt volitelný vzorek RTT, který se přidá před sestavením sumáře.
 */
internal fun summaryStop(
    manager: QualityTelemetryManager,
    session: QualityTelemetryManager.Session,
    member: String?,
    extraRtt: RttSample?,
): Boolean {
    if (!session.isLive) return true
    // Any missing prerequisite stops the loop before anything is changed, so no partial summary is
    // queued.
    val config = manager.measuringConfig() ?: return true
    val sampler = session.sampler ?: return true
    // A null member leaves the stored lastMember as it was, but the report itself still receives
    // null.
    if (member != null) session.lastMember = member
    extraRtt?.let { session.rttSamples.add(it) }
    val now = System.currentTimeMillis()

    val period = sampler.takePeriod(now)
    // The same now value closes the period and stamps the report.
    manager.enqueue(QualityReports.quality(session.id, now, period, member, manager.takeRtt(session)), config)
    // The count is raised before the trigger check, so the first summary sees 1. With
    // firstSummaryImmediate set, that summary uses NOW, and every later one (count 2, 3, …) uses
    // SUMMARY.
    session.summariesQueued++
    // První sumář se může odeslat hned (NOW), ostatní jdou s oknem SUMMARY.
    manager.requestUpload(if (session.summariesQueued == 1 && config.timers.firstSummaryImmediate) UploadTrigger.NOW else UploadTrigger.SUMMARY)
    return false
}
