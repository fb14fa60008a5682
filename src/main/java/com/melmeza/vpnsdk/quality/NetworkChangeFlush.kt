/*
 * Waits a fixed 10 seconds, then runs the flush check on the manager's state context, which skips
 * the session if it has been replaced or ended.
 */
package com.melmeza.vpnsdk.quality

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun networkChangeFlush(
    manager: QualityTelemetryManager,
    session: QualityTelemetryManager.Session,
) {
    delay(10000L.toDuration(DurationUnit.MILLISECONDS))
    withContext(manager.state) {
        flushIfCurrent(manager, session)
    }
}
