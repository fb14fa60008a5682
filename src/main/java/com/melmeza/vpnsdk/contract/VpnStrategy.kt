/*
 * Contract for one VPN protocol implementation: it reports an integer protocol type, takes
 * start-up, resume, pause and stop hooks with a Context, answers whether it is connected, and
 * connects or disconnects.
 */
package com.melmeza.vpnsdk.contract

import android.content.Context
import com.melmeza.vpnsdk.consumer.model.ConsumerServer
import com.melmeza.vpnsdk.listener.MelmezaVpnActivity

interface VpnStrategy {

    fun getProtocolType(): Int

    fun onStartUpInitializer(context: Context)

    fun onResume(context: Context, listener: MelmezaVpnActivity? = null)

    fun onPause(context: Context)

    fun onStop(context: Context)

    fun isConnected(): Boolean

    /**
     * The server may be null, and callers may leave out listener (null) and silent (false).
     */
    fun connect(context: Context, server: ConsumerServer?, listener: MelmezaVpnActivity? = null, silent: Boolean = false)

    fun disconnect(context: Context)
}
