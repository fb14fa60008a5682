package com.evreno.vpn.push

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.MainActivity
import com.evreno.vpn.R
import com.evreno.vpn.core.data.AppScreen
import com.evreno.vpn.feature.support.ComposeNodes
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ConsumerApiServer
import java.time.Duration

/** Runs the main looper (with real time for the stub server's threads) until [condition] holds. */
internal fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }
}

internal fun MainActivity.onHome() = ViewModelProvider(this)[AppViewModel::class.java].currentScreen.value == AppScreen.Home

/**
 * Starts MainActivity against the stub environment (which must be running) and, unless a session is
 * stored, logs in with the valid access key; returns once Home shows.
 */
internal fun launchHome(): ActivityController<MainActivity> {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    waitFor("login or home") { activity.onHome() || ComposeNodes.has(activity.getString(R.string.login_connect)) }
    if (!activity.onHome()) {
        ComposeNodes.type(ConsumerApiServer.VALID_KEY)
        ComposeNodes.click(activity.getString(R.string.login_connect))
        waitFor("home") { activity.onHome() }
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    return controller
}
