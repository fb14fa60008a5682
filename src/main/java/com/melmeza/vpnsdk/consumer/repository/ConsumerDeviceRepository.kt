/*
 * Fetches the device list from the shared ConsumerApiClient service, reading the endpoint URL from
 * UserDefaults when the call runs and wrapping the call with the inherited safeApiCall.
 */
package com.melmeza.vpnsdk.consumer.repository

import com.melmeza.vpnsdk.consumer.ConsumerApiClient
import com.melmeza.vpnsdk.consumer.model.ConsumerDevice
import com.melmeza.vpnsdk.util.UserDefaults

internal class ConsumerDeviceRepository : ConsumerBaseRepository() {

    private val api = ConsumerApiClient.service
    private val defaults = UserDefaults()

    suspend fun getDeviceList(): Result<List<ConsumerDevice>> =
        safeApiCall { api.getDeviceList(defaults.getDeviceInfoURL()) }.mapCatching { it as List<ConsumerDevice> }
}
