/*
 * The three stages of server-list syncing: not started, in progress and done.
 */
package com.evreno.vpn.core.data

enum class ServerSyncState {
    Idle,
    Syncing,
    Synced,
}
