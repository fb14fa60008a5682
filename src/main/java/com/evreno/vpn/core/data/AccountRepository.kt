/*
 * Refreshes the logged-in account from the SDK, stores the outcome through AppPreferences and
 * pushes the merged account to collectors of updates. refresh needs the stored login flag to be
 * set first.
 */
package com.evreno.vpn.core.data

import android.content.Context
import com.melmeza.vpnsdk.ProtocolRegistry
import com.melmeza.vpnsdk.MelmezaSDK
import com.melmeza.vpnsdk.model.VpnAuthResult
import com.melmeza.vpnsdk.model.VpnServer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Keeps account data fresh and publishes refreshed account data through [updates]. */
object AccountRepository {
    /**
     * There is no replay and one buffer slot. tryEmit never suspends, so collectors that start
     * later miss earlier values, and an emission is dropped while the slot is still full.
     */
    private val _updates = MutableSharedFlow<VpnAuthResult>(extraBufferCapacity = 1)
    val updates: SharedFlow<VpnAuthResult> = _updates.asSharedFlow()

    suspend fun refresh(context: Context): Result<VpnAuthResult> {
        val appContext = context.applicationContext
        val preferences = AppPreferences(appContext)
        if (!preferences.isLoggedIn) {
            return Result.failure(IllegalStateException("Not logged in"))
        }

        // SDK failures pass through unchanged. The block runs only on success.
        return MelmezaSDK.consumerRefreshData().map { result ->
            preferences.saveServerList(supportedServers(result.serverList))
            preferences.remainingDays = result.expireInDays.toString()
            preferences.validity = result.expiredAt
            val previous = preferences.loadAuthResult()
            // Blank dates from the SDK keep the stored ones: an empty expiredAt with a saved value
            // keeps the saved value. With nothing saved, the fresh result is used as is. The
            // server list here is the SDK's full list, not the filtered one saved above.
            val merged = previous?.copy(
                serverList = result.serverList,
                expireInDays = result.expireInDays,
                validityDate = result.validityDate.ifBlank { previous.validityDate },
                expiredAt = result.expiredAt.ifBlank { previous.expiredAt },
                activateAt = result.activateAt.ifBlank { previous.activateAt },
                userType = result.userType,
                userStatus = result.userStatus,
            ) ?: result
            preferences.saveAuthResult(merged)
            _updates.tryEmit(merged)
            merged
        }
    }

    /**
     * Keeps servers whose platform is android in any letter case and whose type ProtocolRegistry
     * has.
     */
    fun supportedServers(servers: List<VpnServer>): List<VpnServer> = servers.filter {
        it.platform.equals("android", ignoreCase = true) && ProtocolRegistry.has(it.type)
    }
}
