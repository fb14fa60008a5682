/*
 * Inputs of one server-filter pass: what is known of the current network and which hiding rules
 * the config turns on.
 */
package com.melmeza.vpnsdk.quality

/** Read by [QualityRuleEngine.filter] and [QualityRuleEngine.shouldHide]. */
data class FilterContext(
    val networkKnown: Boolean,
    val hasIpv6: Boolean,
    val netType: String,
    val operator: String,
    val hideIpv6: Boolean,
    val hideBlocked: Boolean,
    val rules: List<BlockedRule>,
)
