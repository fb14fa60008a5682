/*
 * Ends the manager's current, still-open session as "error" at endWallMs(), but only when
 * droppedAtElapsed is nonzero.
 */
package com.melmeza.vpnsdk.quality

internal fun markDroppedCheck(manager: QualityTelemetryManager, session: QualityTelemetryManager.Session) {
    if (manager.current !== session || session.ended || session.droppedAtElapsed == 0L) {
        return
    }
    manager.endSession(session, "error", session.endWallMs())
}
