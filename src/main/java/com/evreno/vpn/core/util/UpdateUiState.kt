/*
 * Sealed states for an app update flow: nothing pending, an available version that may be
 * required, a download percentage, then ready to install.
 */
package com.evreno.vpn.core.util

sealed interface UpdateUiState {
    data object None : UpdateUiState
    data class Available(val versionCode: Int, val required: Boolean) : UpdateUiState
    data class Downloading(val percent: Int) : UpdateUiState
    data object ReadyToInstall : UpdateUiState
}
