/*
 * Defers one Context-bound startup call until run. Kinds 0 and 1 go to AppCompatDelegate, while 2
 * and every other value go to ProfileInstallerInitializer.
 */
package alnolia;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.profileinstaller.ProfileInstallerInitializer;

public final class StartupRunner implements Runnable {
    public final int kind;
    /**
     * Held for the runner's lifetime, so the passed Context stays reachable until the Runnable
     * itself is dropped.
     */
    public final Context context;

    public StartupRunner(Context context, int n) {
        this.kind = n;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AppCompatDelegate.a(this.context);
                break;
            }
            case 1: {
                AppCompatDelegate.b(this.context);
                break;
            }
            case 2: {
                ProfileInstallerInitializer.c(this.context);
                break;
            }
            // Any kind below 0 or above 2 ends up here, not only 3.
            default: {
                ProfileInstallerInitializer.b(this.context);
            }
        }
    }
}
