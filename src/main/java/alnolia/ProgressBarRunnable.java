/*
 * A Runnable that holds a ContentLoadingProgressBar and a kind code, and on run passes the bar to
 * one of four static methods of that class.
 */
package alnolia;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {
    public final int kind;
    public final ContentLoadingProgressBar bar;

    public ProgressBarRunnable(final ContentLoadingProgressBar bar, final int kind) {
        this.kind = kind;
        this.bar = bar;
    }

    @Override
    public final void run() {
        // Kinds 0, 1 and 2 each pick their own method; any other value, such as 3 or -1, falls to
        // default and calls b.
        switch (this.kind) {
            default:
                ContentLoadingProgressBar.b( this.bar);
                break;
            case 1:
                ContentLoadingProgressBar.c( this.bar);
                break;
            case 0:
                ContentLoadingProgressBar.d( this.bar);
                break;
            case 2:
                ContentLoadingProgressBar.a( this.bar);
                break;
        }
    }
}
