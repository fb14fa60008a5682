/*
 * One location: optional uuid and a name that defaults to empty.
 */
package com.melmeza.vpnsdk.consumer.model

data class ConsumerLocation(
    val uuid: String? = null,
    val name: String = "",
)
