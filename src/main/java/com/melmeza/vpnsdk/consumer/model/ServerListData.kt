/*
 * Holds an optional subscription summary and its servers, which default to an empty list.
 */
package com.melmeza.vpnsdk.consumer.model

data class ServerListData(
    val subscription: SubscriptionSummary? = null,
    val servers: List<ConsumerServer> = emptyList()
)
