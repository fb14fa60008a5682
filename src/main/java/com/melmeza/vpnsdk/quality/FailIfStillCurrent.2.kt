/*
 * Delayed failure check: the session is failed only if it is still current, has not been reported,
 * and never connected.
 */
package com.melmeza.vpnsdk.quality

/**
 * Pojistka z `scheduleFailure`: uzavře aktuální session jako selhání (svojí zachycenou
 * příčinou, jinak náhradní), jen pokud mezitím nedorazil ani `connected`, ani výsledek.
 */
internal fun failIfStillCurrent(manager: QualityTelemetryManager, session: QualityTelemetryManager.Session) {
    // The identity check means that once a newer session replaces this one, the check does
    // nothing. A connectedAtMs of 0 means not yet connected.
    if (manager.current === session && !session.resultSent && session.connectedAtMs == 0L) {
        manager.failSession(session, session.bestCause() ?: manager.resolveFallbackCause(session))
    }
}
