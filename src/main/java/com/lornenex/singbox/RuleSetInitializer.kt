/*
 * At startup, with no initializer dependencies, registers a listener that passes each geo manifest
 * update from FirebaseManager to RuleSetManager with the startup context.
 */
package com.lornenex.singbox

import android.content.Context
import androidx.startup.Initializer
import com.lornenex.singbox.utils.RuleSetManager
import com.melmeza.vpnsdk.util.FirebaseManager
import com.melmeza.vpnsdk.util.GeoManifestListener

class RuleSetInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        FirebaseManager.addGeoManifestListener(object : GeoManifestListener {
            override fun onGeoManifest(manifest: String?) {
                RuleSetManager.onManifest(context, manifest)
            }
        })
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

}
