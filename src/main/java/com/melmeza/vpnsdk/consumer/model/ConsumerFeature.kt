/*
 * One feature: optional uuid plus name and slug, which default to empty.
 */
package com.melmeza.vpnsdk.consumer.model

data class ConsumerFeature(
    val uuid: String? = null,
    val name: String = "",
    val slug: String = "",
)
