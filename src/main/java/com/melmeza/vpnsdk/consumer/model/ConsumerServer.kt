/*
 * One server of the consumer server list: address, state, protocol, features, the subscription
 * models and platforms it serves, where it stands, its load and its encrypted sing-box config.
 * Platforms, features and subscription models are slug entries; region and location are names.
 */
package com.melmeza.vpnsdk.consumer.model

import com.google.gson.annotations.SerializedName

data class ConsumerServer(
    @SerializedName("ip_uuid")
    val ipUuid: String? = null,
    val name: String? = null,
    val ip: String? = null,
    val port: Int? = null,
    val status: String? = null,
    val priority: Int? = null,
    @SerializedName("server_load")
    val serverLoad: Double? = null,
    @SerializedName("server_capacity")
    val serverCapacity: Int? = null,
    @SerializedName("transmission_protocol")
    val transmissionProtocol: String? = null,
    val config: String? = null,
    @SerializedName("domain_protocol")
    val domainProtocol: DomainProtocol? = null,
    val country: ConsumerCountry? = null,
    val region: ConsumerLocation? = null,
    val location: ConsumerLocation? = null,
    val platforms: List<ConsumerFeature> = emptyList(),
    val features: List<ConsumerFeature> = emptyList(),
    @SerializedName("subscription_models")
    val subscriptionModels: List<ConsumerFeature> = emptyList()
)
