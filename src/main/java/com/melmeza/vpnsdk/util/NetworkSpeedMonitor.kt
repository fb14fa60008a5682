/*
 * Samples device-wide received and sent byte totals once a second on an IO coroutine and reports
 * each interval's change, in whole KiB, to the listener on the main thread. startMonitoring sets
 * the baseline and starts the loop; stopMonitoring cancels it.
 */
package com.melmeza.vpnsdk.util

import android.net.TrafficStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkSpeedMonitor(private val listener: SpeedListener) {
    
    interface SpeedListener {
        fun onSpeedMeasured(downloadSpeed: Long, uploadSpeed: Long) // in KB/s
    }
    
    private val scope = CoroutineScope(Dispatchers.IO)
    private var job: Job? = null
    private var previousRxBytes = 0L
    private var previousTxBytes = 0L
    
    fun startMonitoring() {
        // Cancels any earlier loop before the baseline is reset.
        stopMonitoring()
        previousRxBytes = TrafficStats.getTotalRxBytes()
        previousTxBytes = TrafficStats.getTotalTxBytes()
        
        job = scope.launch {
            while (isActive) {
                delay(1000)
                
                val currentRxBytes = TrafficStats.getTotalRxBytes()
                val currentTxBytes = TrafficStats.getTotalTxBytes()
                
                // Integer division truncates: 1,500 bytes in a second reports 1, and anything
                // under 1,024 reports 0.
                val downloadSpeed = (currentRxBytes - previousRxBytes) / 1024
                val uploadSpeed = (currentTxBytes - previousTxBytes) / 1024
                
                withContext(Dispatchers.Main) {
                    listener.onSpeedMeasured(downloadSpeed, uploadSpeed)
                }
                
                // Set after the callback so the next interval is measured from this sample.
                previousRxBytes = currentRxBytes
                previousTxBytes = currentTxBytes
            }
        }
    }
    
    fun stopMonitoring() {
        job?.cancel()
    }
}
