/*
 * A login outcome: either success carrying a VpnAuthResult, or a failure with its message.
 */
package com.melmeza.vpnsdk.model

sealed class LoginResult {
    data class Success(val authResult: VpnAuthResult) : LoginResult()
    data class Failure(val errorMessage: String) : LoginResult()
}
