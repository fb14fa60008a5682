/*
 * Groups sign-up results: subscriber, verification info and subscriptions, each defaulting to null
 * or empty.
 */
package com.melmeza.vpnsdk.consumer.model

data class SignUpData(
    val subscriber: Subscriber? = null,
    val verification: VerificationInfo? = null,
    val subscriptions: List<Subscription> = emptyList()
)
