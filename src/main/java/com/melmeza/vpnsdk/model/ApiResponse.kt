/*
 * Holds a status code, a response code and a message.
 */
package com.melmeza.vpnsdk.model

data class ApiResponse(val status_code: Int, val response_code: Int, val message: String)
