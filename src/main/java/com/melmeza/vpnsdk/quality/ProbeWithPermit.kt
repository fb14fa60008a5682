/*
 * Limits how many probes run at once: each probe call waits on the shared semaphore until a permit
 * is free.
 */
package com.melmeza.vpnsdk.quality

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Sonda v rámci [QualityTelemetryManager.probeRound]: získá permit a uvolní ho
 * i při výjimce/zrušení (acquire → finally { release() }).
 */
internal suspend fun probeWithPermit(
    permits: Semaphore,
    manager: QualityTelemetryManager,
    session: QualityTelemetryManager.Session,
    config: QualityConfig,
    site: QualityConfig.Site,
    member: String?,
): QualityTelemetryManager.ProbeResult {
    // The return inside withPermit leaves the function directly, and the inline block still
    // releases the permit on that path.
    permits.withPermit { return manager.probe(session, config, site, member) }
}
