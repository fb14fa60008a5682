/*
 * At app startup, creates one SingBoxStrategy, runs its startup hook with the context, then
 * registers that same instance for protocol types 8 to 13.
 */
package com.lornenex.singbox

import android.content.Context
import androidx.startup.Initializer
import com.melmeza.vpnsdk.ProtocolRegistry

class SingBoxInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val strategy = SingBoxStrategy()
        strategy.onStartUpInitializer(context)
        ProtocolRegistry.registerForTypes(strategy,
            8, 9, 10, 11, 12, 13
        )

    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

}
