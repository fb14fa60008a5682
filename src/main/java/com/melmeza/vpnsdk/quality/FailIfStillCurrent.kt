/*
 * Fails a session that is still current and has no sent result, using bestCause() or else
 * fallbackCause(session, true).
 */
package com.melmeza.vpnsdk.quality

internal fun failIfStillCurrent(manager: QualityTelemetryManager, session: QualityTelemetryManager.Session) {
        if (manager.current !== session || session.resultSent) return
        manager.failSession(
            session,
            session.bestCause() ?: manager.fallbackCause(session, true),
        )
    }
