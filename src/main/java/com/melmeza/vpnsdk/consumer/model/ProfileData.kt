/*
 * Profile of the logged-in consumer: the subscriber and their subscriptions.
 */
package com.melmeza.vpnsdk.consumer.model

data class ProfileData(
    val subscriber: Subscriber? = null,
    val subscriptions: List<Subscription> = emptyList()
)
