/*
 * Sleeps for connectTimeoutS seconds (30 gives 30000 ms), then fails the session on the manager's
 * state context if it is still current and unresolved.
 */
package com.melmeza.vpnsdk.quality

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun connectAttemptTimeout(
    cfg: QualityConfig,
    manager: QualityTelemetryManager,
    session: QualityTelemetryManager.Session,
) {
    delay((cfg.timers.connectTimeoutS * 1000).toDuration(DurationUnit.MILLISECONDS))
    withContext(manager.state) {
        failIfStillCurrent(manager, session)
    }
}
