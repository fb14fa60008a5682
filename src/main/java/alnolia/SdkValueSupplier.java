/*
 * Supplies a value on demand as a Kotlin Function0 by mapping the integer kind fixed at
 * construction to one static getter. The supplier holds no other state, so each invoke calls the
 * getter afresh rather than caching a result.
 */
package alnolia;

import androidx.room.TriggerBasedInvalidationTracker;

import com.lornenex.singbox.database.Settings;
import com.melmeza.vpnsdk.MelmezaSDK;
import com.melmeza.vpnsdk.quality.QualityConfigRepository;
import com.melmeza.vpnsdk.quality.QualityCountry;
import com.melmeza.vpnsdk.quality.QualityHttp;
import com.melmeza.vpnsdk.quality.QualityUploader;
import com.melmeza.vpnsdk.quality.ServerQuality;

import kotlin.jvm.functions.Function0;

public final class SdkValueSupplier implements Function0 {
    /**
     * Meaningful codes run 0 to 27. Codes 0 to 8 reach the quality classes, 9 to 18 reach
     * Settings, 19 to 23 reach the SDK's consumer repositories and 24 to 27 reach
     * TriggerBasedInvalidationTracker.
     */
    public final int kind;

    public SdkValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Any code outside 0 to 27 lands here as well as the codes listed for it. A mistyped
            // kind such as 40 therefore quietly returns TriggerBasedInvalidationTracker.d()
            // instead of failing.
            default: {
                return TriggerBasedInvalidationTracker.d();
            }
            case 24: {
                return TriggerBasedInvalidationTracker.e();
            }
            case 25: {
                return TriggerBasedInvalidationTracker.b();
            }
            case 26: {
                return TriggerBasedInvalidationTracker.a();
            }
            case 27: {
                return TriggerBasedInvalidationTracker.f();
            }
            case 0: {
                return QualityConfigRepository.recentAttemptMessage();
            }
            case 1: {
                return QualityCountry.getKnownCountries();
            }
            case 2: {
                return QualityCountry.getNumericCountries();
            }
            case 3: {
                return QualityHttp.createTunnelClient();
            }
            case 4: {
                return QualityUploader.queueEmptyMessage();
            }
            case 5: {
                return ServerQuality.netChangeCoalesceMs();
            }
            case 6: {
                return ServerQuality.isVpnConnected();
            }
            case 7: {
                return ServerQuality.isVpnConnectedNow();
            }
            case 8: {
                return ServerQuality.connectionModeName();
            }
            case 9: {
                return Settings.e();
            }
            case 10: {
                return Settings.b();
            }
            case 11: {
                return Settings.i();
            }
            case 12: {
                return Settings.g();
            }
            case 13: {
                return Settings.c();
            }
            case 14: {
                return Settings.k();
            }
            case 15: {
                return Settings.j();
            }
            case 16: {
                return Settings.h();
            }
            case 17: {
                return Settings.d();
            }
            case 18: {
                return Settings.a();
            }
            case 19: {
                return MelmezaSDK.getConsumerAuthRepository();
            }
            case 20: {
                return MelmezaSDK.getConsumerVpnRepository();
            }
            case 21: {
                return MelmezaSDK.getConsumerDeviceRepository();
            }
            case 22: {
                return MelmezaSDK.getConsumerBonusRepository();
            }
            // Case 23 has no body and leaves the switch, so it reaches the payment repository
            // getter below; every other case returns from inside the switch.
            case 23: 
        }
        return MelmezaSDK.getConsumerPaymentRepository();
    }
}
