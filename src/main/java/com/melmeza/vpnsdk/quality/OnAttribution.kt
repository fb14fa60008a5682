/*
 * Matches an arriving attribution to every session waiting on the same networkKey, removes those
 * waits, and enqueues one netAttr report that lists all their ids.
 */
package com.melmeza.vpnsdk.quality

internal fun onAttribution(manager: QualityTelemetryManager, attribution: NetAttribution) {
        val matched = manager.awaitingAttribution.filter { (_, networkKey) ->
            networkKey == attribution.networkKey
        }
        val sessionIds = matched.map { (sessionId, _) -> sessionId }
        if (sessionIds.isEmpty()) return
        manager.awaitingAttribution.removeAll { (_, networkKey) ->
            networkKey == attribution.networkKey
        }
        // The waits are already removed at this point, so without a measuring config this
        // attribution is dropped and not retried.
        val cfg = manager.measuringConfig() ?: return
        manager.enqueue(
            QualityReports.netAttr(
                sessionIds.last(),
                System.currentTimeMillis(),
                attribution.asn,
                attribution.cc,
                attribution.region,
                sessionIds,
            ),
            cfg,
        )
    }
