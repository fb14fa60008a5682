package com.evreno.vpn.feature.home

import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.data.ServerSyncState

/** 首页状态的聚合。 */
data class HomeUiState(
    val powerState: PowerState = PowerState.Disconnected,
    val connectionMode: ConnectionMode = ConnectionMode.Smart,
    val username: String = "",
    val sessionTime: String = "00:00",
    val downloadSpeed: String = "0 KB/s",
    val uploadSpeed: String = "0 KB/s",
    val expiry: String = "—",
    val versionName: String = "",
    val serverSync: ServerSyncState = ServerSyncState.Idle,
)
