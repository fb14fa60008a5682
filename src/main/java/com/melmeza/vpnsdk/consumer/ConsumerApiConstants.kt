/*
 * Holds the consumer API base address and the token refresh path.
 */
package com.melmeza.vpnsdk.consumer

object ConsumerApiConstants {
    const val BASE_URL = "https://abcd.com/"
    const val REFRESH_PATH = "consumer/refresh"
}
