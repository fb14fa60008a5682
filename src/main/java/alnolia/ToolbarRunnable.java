/*
 * Runnable bound to a Toolbar that, depending on kind, either collapses its expanded action view
 * or invalidates its menu, so that either step can be posted to run later.
 */
package alnolia;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {
    public final int kind;
    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int kind) {
        this.kind = kind;
        this.toolbar = toolbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 0 collapses, and any other kind invalidates the menu.
        switch (this.kind) {
            case 0:
                this.toolbar.collapseActionView();
                return;
            default:
                this.toolbar.invalidateMenu();
                return;
        }
    }
}
