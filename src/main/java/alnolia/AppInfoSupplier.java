/*
 * Computes one piece of app or device information from a QualityAppInfo each time it is invoked.
 * Kind selects the package lookup, app version, build or device class resolver.
 */
package alnolia;

import com.melmeza.vpnsdk.quality.QualityAppInfo;

import kotlin.jvm.functions.Function0;

public final class AppInfoSupplier implements Function0 {
    public final QualityAppInfo entry;
    public final int kind;

    public AppInfoSupplier(QualityAppInfo qualityAppInfo, int kind) {
        this.kind = kind;
        entry = qualityAppInfo;
    }

    @Override
    public final Object invoke() {
        // Values 3 and above, as well as negative ones, all resolve the device class.
        switch (kind) {
            case 0:
                return QualityAppInfo.lookupPackageInfo(entry);
            case 1:
                return QualityAppInfo.resolveAppVersion(entry);
            case 2:
                return QualityAppInfo.resolveBuild(entry);
            default:
                return QualityAppInfo.resolveDeviceClass(entry);
        }
    }
}
