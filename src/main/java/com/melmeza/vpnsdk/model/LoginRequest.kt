/*
 * Username and password a login form hands over for validation.
 */
package com.melmeza.vpnsdk.model

data class LoginRequest(
    val username: String,
    val pass: String
)
