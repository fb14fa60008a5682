/*
 * Adapts several task sinks to the Executor interface, chosen by kind. ArchTaskExecutor handles
 * kinds 0 and 1, the caller's own thread handles 2, ProfileManager.b handles 3 and Settings.f
 * handles anything else.
 */
package alnolia;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.lornenex.singbox.database.ProfileManager;
import com.lornenex.singbox.database.Settings;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher implements Executor {
    public final int kind;

    public ExecutorDispatcher(int n) {
        this.kind = n;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            default: {
                Settings.f(runnable);
                return;
            }
            case 0: {
                ArchTaskExecutor.a(runnable);
                return;
            }
            case 1: {
                ArchTaskExecutor.b(runnable);
                return;
            }
            case 2: {
                // Runs synchronously, so execute returns only after the task finishes, and any
                // exception it throws reaches the caller.
                runnable.run();
                return;
            }
            case 3: 
        }
        ProfileManager.b(runnable);
    }
}
