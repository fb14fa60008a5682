/*
 * Receives package-added broadcasts (registered by CustomApplication.init). A newly installed app
 * that the running tunnel should keep out was skipped when the tunnel was built, so the tunnel is
 * reloaded to exclude it; updates of installed apps and other apps change nothing.
 */
package com.lornenex.singbox.bg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_PACKAGE_ADDED) return
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
        val packageName = intent.data?.schemeSpecificPart ?: return
        val service = VPNService.instance ?: return
        if (packageName !in service.disallowed) return
        context.startService(Intent(context, VPNService::class.java).setAction(VPNService.ACTION_RELOAD))
    }
}
