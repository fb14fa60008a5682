/*
 * Returns true for a session that is not live; a live one is saved and false is returned.
 */
package com.melmeza.vpnsdk.quality

internal fun handleConnectedStop(manager: QualityTelemetryManager, session: QualityTelemetryManager.Session): Boolean {
    return if (!session.isLive) {
        true
    } else {
        manager.saveLiveSession(session)
        false
    }
}
