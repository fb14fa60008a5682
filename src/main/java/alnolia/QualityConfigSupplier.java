/*
 * Builds a status message from a QualityConfig each time it is invoked, picking the expired,
 * older-version or fresh-copy message by kind.
 */
package alnolia;

import com.melmeza.vpnsdk.quality.QualityConfig;
import com.melmeza.vpnsdk.quality.QualityConfigRepository;

import kotlin.jvm.functions.Function0;

public final class QualityConfigSupplier implements Function0 {

    public final QualityConfig entry;

    public final int kind;

    public QualityConfigSupplier(QualityConfig qualityConfig, int kind) {
        this.kind = kind;
        this.entry = qualityConfig;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched; every other kind gives the fresh-copy message.
        switch (kind) {
            case 0:
                return QualityConfigRepository.expiredConfigMessage((QualityConfig) entry);
            case 1:
                return QualityConfigRepository.olderVersionMessage((QualityConfig) entry);
            default:
                return QualityConfigRepository.freshCopyMessage((QualityConfig) entry);
        }
    }
}
