/*
 * Turns a tab index into a Kotlin one-argument predicate over QualityEvent; each invoke passes the
 * event to one LogFilter check and returns its result boxed as Object.
 */
package com.evreno.vpn.feature.quality;

import com.melmeza.vpnsdk.quality.QualityEvent;

import kotlin.jvm.functions.Function1;

// Picks one LogFilter predicate by index; any index other than 0-2 uses Problems.
public final class QualityEventLogFilter implements Function1 {
    /**
     * Fixed when the object is built, so one instance always applies the same filter.
     */
    public final int $tabIndex;

    public QualityEventLogFilter(int $tabIndex) {
        this.$tabIndex = $tabIndex;
    }

    @Override
    public final Object invoke(Object o) {
        int tabIndex = this.$tabIndex;
        // Any argument that is not a QualityEvent fails here with ClassCastException.
        QualityEvent it = (QualityEvent) o;
        switch (tabIndex) {
            case 0:
                return LogFilter.All.getTest().invoke(it);
            case 1:
                return LogFilter.Config.getTest().invoke(it);
            case 2:
                return LogFilter.Uploads.getTest().invoke(it);
            default:
                return LogFilter.Problems.getTest().invoke(it);
        }
    }
}
