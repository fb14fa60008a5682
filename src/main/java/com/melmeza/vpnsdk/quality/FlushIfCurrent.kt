/*
 * Flushes a pending network change for the current, unended session, unless either the change or
 * the session has recorded a drop.
 */
package com.melmeza.vpnsdk.quality

internal fun flushIfCurrent(manager: QualityTelemetryManager, session: QualityTelemetryManager.Session) {
        val netChange = session.netChange ?: return
        if (manager.current !== session || session.ended || netChange.dropped || session.droppedAtElapsed != 0L) {
            return
        }
        manager.flushNetChange(session, true, 0L)
    }
