/*
 * A consumer API call that failed in the network (timeout, no connection) rather than with a
 * server answer; the message is the one shown to the user.
 */
package com.melmeza.vpnsdk.consumer

class ConsumerNetworkException(message: String, cause: Throwable? = null) : Exception(message, cause)
