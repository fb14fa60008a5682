/*
 * Provides thirty no-argument suppliers through one Function0 type. The selector chooses a static
 * factory or getter, such as a shared HTTP client, an object from CustomApplication, a preference
 * value, a profile store or a fixed message, and invoke() returns its result. The class holds no
 * state besides the selector, so whether a result is cached or built anew on each call depends
 * only on the target.
 */
package alnolia;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.evreno.vpn.feature.billing.BillingViewModel;
import com.evreno.vpn.feature.home.MenuSheetKt;
import com.lornenex.singbox.CustomApplication;
import com.lornenex.singbox.database.ProfileManager;
import com.lornenex.singbox.ktx.PreferencesKt;
import com.lornenex.singbox.utils.ColorUtils;
import com.lornenex.singbox.utils.HTTPClient;
import com.melmeza.vpnsdk.consumer.ConsumerApiClient;
import com.melmeza.vpnsdk.quality.QualityConfigRepository;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

public final class LazyProvider implements Function0 {
    // Selects which value invoke() produces.
    public final int switching_field;

    /**
     * Valid selectors are 0 to 29, and any other value, including a negative one, behaves like 29.
     */
    public LazyProvider(int i) {
        this.switching_field = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // invoke() stores nothing itself, so each call runs the target method again.
        switch (this.switching_field) {
            case 0:
                return BillingViewModel.unitResult();
            case 1:
                return CharDirectionality.a();
            case 2:
                return ColorUtils.defaultColors();
            case 3:
                // Selectors 3 and 4 both go to ConsumerApiClient: 3 returns the shared OkHttp
                // client and 4 the shared service.
                return ConsumerApiClient.getSharedOkHttpClient();
            case 4:
                return ConsumerApiClient.getSharedService();
            case 5:
                // Selectors 5 to 10 each fetch a different object from CustomApplication.
                return CustomApplication.getNotification2();
            case 6:
                return CustomApplication.getConnectivity2();
            case 7:
                return CustomApplication.getPackageManager2();
            case 8:
                return CustomApplication.getPowerManager2();
            case 9:
                return CustomApplication.getNotificationManager2();
            case 10:
                return CustomApplication.getWifiManager2();
            case 11:
                return FrameworkSQLiteDatabase.d();
            case 12:
                return FrameworkSQLiteDatabase.a();
            case 13:
                return HTTPClient.createClient();
            case 14:
                return LoginScreenKt.createVisibilityState();
            case 15:
                return MenuSheetKt.noOpAction();
            case 16:
                // Selectors 16 to 24 cover the PreferencesKt values in a fixed order. Renumbering
                // them changes what every stored selector returns.
                return PreferencesKt.lazyPreferenceStore();
            case 17:
                return PreferencesKt.lazyPreferenceEditor();
            case 18:
                return PreferencesKt.lazyPreferenceDefaults();
            case 19:
                return PreferencesKt.lazyPreferenceKeys();
            case 20:
                return PreferencesKt.lazyPreferenceFlags();
            case 21:
                return PreferencesKt.lazyPreferenceOptions();
            case 22:
                return PreferencesKt.lazyPreferenceCache();
            case 23:
                return PreferencesKt.lazyPreferenceState();
            case 24:
                return PreferencesKt.lazyPreferenceListener();
            case 25:
                return ProfileManager.createProfileStore();
            case 26:
                // Selectors 26 to 29 return QualityConfigRepository messages, and 29 is also where
                // every out-of-range code ends up.
                return QualityConfigRepository.signatureRejectedMessage();
            case 27:
                return QualityConfigRepository.wrongSecretMessage();
            case 28:
                return QualityConfigRepository.featureOffMessage();
            default:
                return QualityConfigRepository.noNetworkMessage();
        }
    }
}
