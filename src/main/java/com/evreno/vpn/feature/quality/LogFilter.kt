/*
 * Pairs each event-log quick filter with a label string resource and a predicate that keeps an
 * event when it returns true.
 */
package com.evreno.vpn.feature.quality

import com.evreno.vpn.R
import com.melmeza.vpnsdk.quality.QualityEvent

/** Quick filters for the event log. */
enum class LogFilter(val label: Int, val test: (QualityEvent) -> Boolean) {
    All(R.string.health_log_filter_all, { true }),
    Uploads(R.string.health_log_filter_uploads, { it.kind == QualityEvent.Kind.UPLOAD }),
    /**
     * An event counts as a problem when its status is FAILED or SKIPPED.
     */
    Problems(
        R.string.health_log_filter_problems,
        { it.status == QualityEvent.Status.FAILED || it.status == QualityEvent.Status.SKIPPED },
    ),
    Config(
        R.string.health_log_filter_config,
        { it.kind == QualityEvent.Kind.CONFIG || it.kind == QualityEvent.Kind.SWITCH },
    ),
}
