/*
 * Resolves every address of a host on the IO dispatcher, where runInterruptible lets cancellation
 * interrupt the blocking lookup.
 */
package com.melmeza.vpnsdk.quality

import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

internal suspend fun probeAddresses(host: String): Array<InetAddress> {
    return runInterruptible(Dispatchers.IO) {
        InetAddress.getAllByName(host)
    }
}
