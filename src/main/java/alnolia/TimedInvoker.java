/*
 * Builds a message from a target and a long value each time it is invoked. Kind chooses between
 * the repository's retry backoff message and the telemetry recovery description.
 */
package alnolia;

import com.melmeza.vpnsdk.quality.QualityConfigRepository;
import com.melmeza.vpnsdk.quality.QualityTelemetryManager;

import kotlin.jvm.functions.Function0;

public final class TimedInvoker implements Function0 {
    public final Object target;
    public final long value;
    public final int kind;

    public TimedInvoker(Object target, long value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // For kind 0 the target must be the repository, and otherwise a String; the long value is
        // passed to either unchanged.
        switch (kind) {
            case 0:
                return QualityConfigRepository.retryBackoffMessage((QualityConfigRepository) target, value);
            default:
                return QualityTelemetryManager.describeRecovery((String) target, value);
        }
    }
}
