/*
 * Holds a diagnostics report so it can run later on an executor or handler. When run, it passes
 * the stored callback, result code and extra data to one of two static dispatchers chosen by kind.
 */
package alnolia;

import androidx.profileinstaller.ProfileInstaller;

public final class ProfileInstallerTask implements Runnable {
    public final ProfileInstaller.DiagnosticsCallback callback;
    public final int kind;
    public final int resultCode;
    public final Object result;

    public ProfileInstallerTask(ProfileInstaller.DiagnosticsCallback callback, int resultCode, Object result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.resultCode = resultCode;
        this.result = result;
    }

    @Override
    public final void run() {
        // Kind 0 picks the first dispatcher; any other value picks the second.
        switch (kind) {
            case 0:
                ProfileInstaller.a(callback, resultCode, result);
                break;
            default:
                ProfileInstaller.b(callback, resultCode, result);
                break;
        }
    }
}
