/*
 * Runs one of two installation routines on the stored instance with the stored flag, selected by
 * kind, on whatever thread executes it.
 */
package alnolia;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsTask implements Runnable {
    public final boolean forceFlag;
    public final int kind;
    public final FirebaseInstallations installations;

    public InstallationsTask(FirebaseInstallations installations, boolean forceFlag, int kind) {
        this.kind = kind;
        this.installations = installations;
        this.forceFlag = forceFlag;
    }

    @Override
    public final void run() {
        // Kind 0 calls the first routine and any other value the second; both receive the flag
        // unchanged.
        switch (kind) {
            case 0:
                FirebaseInstallations.c(installations, forceFlag);
                break;
            default:
                FirebaseInstallations.b(installations, forceFlag);
                break;
        }
    }
}
