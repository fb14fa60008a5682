/*
 * Supplies threads for an executor by passing each Runnable to
 * QualityTelemetryManager.newDaemonThread, holding no state of its own.
 */
package alnolia;

import com.melmeza.vpnsdk.quality.QualityTelemetryManager;

import java.util.concurrent.ThreadFactory;

public final class TelemetryThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return QualityTelemetryManager.newDaemonThread(r);
    }
}
