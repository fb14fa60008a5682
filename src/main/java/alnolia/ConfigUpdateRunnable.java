/*
 * Runnable that delivers one ConfigUpdate into a coroutine ProducerScope by calling a static
 * registration helper with both captured values.
 */
package alnolia;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ktx.RemoteConfigKt$configUpdates$1$registration$1;

import kotlinx.coroutines.channels.ProducerScope;

public final class ConfigUpdateRunnable implements Runnable {
    public final int kind;
    public final ProducerScope scope;
    public final ConfigUpdate update;

    public ConfigUpdateRunnable(ProducerScope scope, ConfigUpdate update, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.update = update;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches call a method named a on a class with the same simple name. Kind 0 uses
        // the imported class, and every other kind names the class in
        // com.google.firebase.remoteconfig explicitly, so the two branches can reach different
        // classes.
        switch (this.kind) {
            case 0:
                RemoteConfigKt$configUpdates$1$registration$1.a(this.scope, this.update);
                return;
            default:
                com.google.firebase.remoteconfig.RemoteConfigKt$configUpdates$1$registration$1.a(this.scope, this.update);
                return;
        }
    }
}
