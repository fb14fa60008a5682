/*
 * Sets up a named Firebase app from a google-services style JSON string, keeps a live Firestore
 * listener on one document, and copies that document's fields into UserDefaults whenever a
 * snapshot arrives. initializeFirebase builds options through extractFirebaseConfig and registers
 * the app under its project id. It then calls fetchAndStoreFirestoreData, which attaches the
 * listener, and that listener runs storeWhiteLabelData for each snapshot. The maps keyed by
 * project id hold the Firestore instance and the listener registration shared between these steps.
 * After each successful store, configReady becomes true and geo-manifest listeners are called on
 * an IO coroutine.
 */
package com.melmeza.vpnsdk.util

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.gson.Gson
import com.melmeza.vpnsdk.model.FirebaseConfig
import com.melmeza.vpnsdk.quality.ServerQuality
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONException
import org.json.JSONObject

/**
 * All state lives in one process-wide object, so every caller shares the same registered apps,
 * listeners and ready flag.
 */
object FirebaseManager {
    /**
     * Holds one Firestore instance per project id, filled by initializeFirebase and read by
     * fetchAndStoreFirestoreData.
     */
    private val firebaseInstances = mutableMapOf<String, FirebaseFirestore>()
    private val storedData = mutableMapOf<String, Map<String, Any>>()
    /**
     * Holds the active snapshot listener per project id; any earlier registration is removed
     * whenever fetchAndStoreFirestoreData runs again for that id.
     */
    private val firestoreListeners = mutableMapOf<String, ListenerRegistration>()
    /**
     * SupervisorJob keeps one failed listener launch from cancelling later launches in this scope.
     */
    private val applicationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * CopyOnWriteArrayList lets listeners be added while a notification loop walks its own
     * snapshot of the list.
     */
    private val geoManifestListeners = CopyOnWriteArrayList<GeoManifestListener>()
    /** Emits true once UserDefaults has been populated from a Firestore snapshot. */
    private val _configReady = MutableStateFlow(false)
    /**
     * A read-only view; this object only ever sets the value to true and never resets it.
     */
    val configReady: StateFlow<Boolean> = _configReady.asStateFlow()

    /**
     * Stops early if an app named after the project id already exists, so repeated calls add no
     * second listener. Any exception is printed and swallowed, which leaves configReady unchanged.
     * This includes JSON errors and a null config, which turns into the JSON text null and fails
     * in JSONObject.
     */
    fun initializeFirebase(context: Context, firebaseJsonConfig: String, collectionName: String, documentName: String, appId: Int? = null) {
        try {
            val config = extractFirebaseConfig(firebaseJsonConfig, context.packageName)
            val gson = Gson()
            // Round-trips FirebaseConfig through Gson so its values can be read by JSON key, which
            // means appId, apiKey and projectId must match its serialized field names.
            val configJson = gson.toJson(config)
            val jsonObject = JSONObject(configJson)
            
            // getString throws for a missing appId, apiKey or projectId, while databaseUrl and
            // storageBucket fall back to empty strings.
            val firebaseOptions = FirebaseOptions.Builder()
                .setApplicationId(jsonObject.getString("appId"))
                .setApiKey(jsonObject.getString("apiKey"))
                .setDatabaseUrl(jsonObject.optString("databaseUrl", ""))
                .setProjectId(jsonObject.getString("projectId"))
                .setStorageBucket(jsonObject.optString("storageBucket", ""))
                .build()
                
            val projectId = jsonObject.getString("projectId")
            // An app with this name is already set up; nothing more to do.
            if (FirebaseApp.getApps(context).any { it.name == projectId }) {
                return
            }
            // The project id doubles as the FirebaseApp name, which is what the existence check
            // above matches on.
            val firebaseApp = FirebaseApp.initializeApp(context, firebaseOptions, projectId)
            
            val firestore = FirebaseFirestore.getInstance(firebaseApp)
            firebaseInstances[projectId] = firestore
            fetchAndStoreFirestoreData(projectId, collectionName, documentName, appId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Removes any earlier registration for the project before attaching a new one, so only one
     * listener per project stays active. Returns silently if initializeFirebase has not stored a
     * Firestore instance for the id.
     */
    private  fun fetchAndStoreFirestoreData(projectId: String, collectionName: String, documentName: String, appId: Int?) {
        val firestore = firebaseInstances[projectId] ?: return

        val listener = firestoreListeners[projectId]
        listener?.remove()

        val docRef = firestore.collection(collectionName).document(documentName)
        // The callback runs for the first snapshot and for every later change. Errors are printed
        // and skipped, and a document that does not exist leaves UserDefaults untouched.
        val registration = docRef.addSnapshotListener { snapshot, e ->
            if (e != null) {
                e.printStackTrace()
                return@addSnapshotListener
            }

            snapshot?.let {
                if (it.exists()) {
                    storeWhiteLabelData(it)
                }
            }
        }
        firestoreListeners[projectId] = registration
    }

    /**
     * Parses the Firebase `quality_enabled` switch from Firestore into a boolean.
     *
     * Treats as disabled only explicit off values: `false`, numeric `0`, and the strings
     * `"false"`, `"0"`, `"no"`, `"off"`. Missing/null/unknown values keep quality ON (`true`).
     */
    private fun qualityEnabled(value: Any?): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        is String -> value.trim().lowercase() !in setOf("false", "0", "no", "off")
        null -> true
        else -> true
    }

    /**
     * Reads fields from the snapshot and writes them into a fresh UserDefaults. Most setters run
     * on every snapshot and receive null or empty for absent fields. Any exception stops the
     * remaining writes and skips the configReady signal.
     */
    private fun storeWhiteLabelData(snapshot: DocumentSnapshot) {
        try {
            val defaults = UserDefaults()

            // Falls back to so_url_v2 when so_url is null or empty; for example, so_url "" with
            // so_url_v2 "x" yields "x".
            val dynamicURL = snapshot.getString("so_url").takeIf { !it.isNullOrEmpty() } ?: snapshot.getString("so_url_v2")
            val singBoxURL = snapshot.getString("singbox_config_url")

            val sni = snapshot.getString("websn")
            val skuIDs = snapshot.getString("skuids")
            val productIDs = snapshot.getString("skuids")
            val storePass = snapshot.getString("ssl_pass")
            val storeUser = snapshot.getString("ssl_user")
            val paymentURLSandbox = snapshot.getString("payment_android_sandbox")
            val paymentURL = snapshot.getString("payment_android")
            val profileURL = snapshot.getString("profile_url")
            val darkWebUrl = snapshot.getString("dark_web_url")
            val supportNumber = snapshot.getString("support_number")
            val webSite = snapshot.getString("web_url")
            val signUpUrl = snapshot.getString("register_url")
            val forgotPass = snapshot.getString("forgotpass_url")
            val expiredPopup = snapshot.getString("expired_popup_data")
            val resendVerificationURL = snapshot.getString("re_register_url")
            val tokenURL = snapshot.getString("token_Url")
            val wgConURL = snapshot.getString("wg_con_v2")
            val applyReferBonusURL = snapshot.getString("apply_refer_bonus")
            val referStatementURL = snapshot.getString("refer_bonuses")
            val claimReferURL = snapshot.getString("claim_refer_bonus")

            val logoutURL = snapshot.getString("logout_url")
            val refreshTokenURL = snapshot.getString("refresh_token_url")

            val partnerAccessToken = snapshot.getString("partner_access_token")
            val businessDomainId = snapshot.getString("business_domain_id")
            val mailVerify = snapshot.getString("verify_otp_url")
            val offerContentURL = snapshot.getString("offer_content_url")
            val subscriptionPlanId = snapshot.getString("subscription_plan_id")

            val  serverListUrl = snapshot.getString("server_list_url")
            val forgetPasswordOtpVerification = snapshot.getString("forget_pass_otp_verification")
            val resetPasswordUrl = snapshot.getString("reset_password_url")

            // These fields are passed as empty strings instead of null when they are absent.
            defaults.setResetPassUrl( resetPasswordUrl ?: "" )
            defaults.setFogotPasswordOtpVerificationUrl( forgetPasswordOtpVerification ?: "" )
            defaults.setSni(sni)
            defaults.setSupportNumber(supportNumber ?: "")
            defaults.setSupportMail(snapshot.getString("support_mail")?.trim() ?: "")
            defaults.setWebSite(webSite ?: "")
            defaults.setExpiredPopupData(expiredPopup ?: "")


            // The two config URLs are written only when non-empty, so a previously stored value
            // survives a snapshot that lacks them.
            if (!dynamicURL.isNullOrEmpty()) defaults.setConfigURL(dynamicURL)
            if (!singBoxURL.isNullOrEmpty()) defaults.setSingBoxConfigURL(singBoxURL)

            // The camelCase key wins, and the snake_case key is read only when the camelCase one
            // is null, not when it is empty.
            val privacyUrl = snapshot.getString("privacyUrl") ?: snapshot.getString("privacy_url")
            val aboutUrl = snapshot.getString("aboutUrl") ?: snapshot.getString("about_url")
            val termUrl = snapshot.getString("termUrl") ?: snapshot.getString("term_url")
            val faqUrl = snapshot.getString("faqUrl") ?: snapshot.getString("faq_url")
            val disclaimerUrl = snapshot.getString("disclaimerUrl") ?: snapshot.getString("disclaimer_url")


            defaults.setPromotionalButtonText(snapshot.getString("promotional_button_text"))
            defaults.setPromotionalText(snapshot.getString("promotional_text"))
            defaults.setBuyDialogContext(snapshot.getString("connect_button_context"))
            defaults.setBuyDialogText(snapshot.getString("connect_button_text"))
            defaults.setPromotionalTypeAndroid(snapshot.getString("promotional_type_android"))
            defaults.setGoogleAuthURL(snapshot.getString("verify_google_token_url"))
            defaults.setRemoveAccountUrl(snapshot.getString("delete_subscriber_url"))
            defaults.setLiveChatUrl(snapshot.getString("live_chat_url"))

            // Quality settings go to ServerQuality rather than UserDefaults, and quality_enabled
            // is read with get so that booleans, numbers and strings all reach qualityEnabled.
            ServerQuality.onRemoteSwitch(
                snapshot.getString("AcePlusQualitySecret"),
                snapshot.getString("quality_config_url"),
                qualityEnabled(snapshot.get("quality_enabled")),
            )

            // Store the geo manifest and notify registered listeners with the stored value.
            val geoManifestUrl = snapshot.getString("geofiles")
            defaults.setGeoFiles(geoManifestUrl)
            // Reads back the stored value so listeners receive what was persisted rather than the
            // raw field.
            val manifestForEvents = defaults.getGeoFiles()
            // Listeners run on an IO thread while this method carries on, so they may fire before
            // or after configReady is set.
            applicationScope.launch {
                geoManifestListeners.forEach { it.onGeoManifest(manifestForEvents) }
            }

            defaults.setPrivacyUrl(privacyUrl)
            defaults.setAboutUrl(aboutUrl)
            defaults.setTermUrl(termUrl)
            defaults.setFaqUrl(faqUrl)
            defaults.setDisclaimerUrl(disclaimerUrl)

            defaults.setSkuIDs(skuIDs)
            defaults.setProductIDs(productIDs)
            defaults.setStoreUser(storeUser)
            defaults.setStorePass(storePass)
            defaults.setPaymentURLSandbox(paymentURLSandbox)
            defaults.setPaymentURL(paymentURL)
            defaults.setProfileURL(profileURL)
            defaults.setDarkWebUrl(darkWebUrl)
            defaults.setSignUpUrl(signUpUrl)
            defaults.setForgotUrl(forgotPass)
            defaults.setResendVerificationUrl(resendVerificationURL)
            defaults.setTokenUrl(tokenURL)
            defaults.setWgConfigUrl(wgConURL)
            defaults.setReferSubmitURL(applyReferBonusURL)
            defaults.setReferStatementURL(referStatementURL)
            defaults.setClaimReferBonus(claimReferURL)

            defaults.setLogoutUrl(logoutURL)
            defaults.setRefreshTokenUrl(refreshTokenURL)
            defaults.setPartnerAccessToken(partnerAccessToken)
            defaults.setBusinessDomainId(businessDomainId)
            defaults.setMailVerifyUrl(mailVerify)
            defaults.setOfferContentUrl(offerContentURL)
            defaults.setSubscriptionPlanId(subscriptionPlanId)
            defaults.setServerListUrl(serverListUrl)


            // After the setters run, the keys for these fields are removed entirely when their
            // value is null or empty, so they read as absent rather than blank.
            val keysToRemove = mutableListOf<String>()
            if (logoutURL.isNullOrEmpty()) {
                keysToRemove.add("logout_url")
            }
            if (profileURL.isNullOrEmpty()) {
                keysToRemove.add("profileURL")
            }
            if (partnerAccessToken.isNullOrEmpty()) {
                keysToRemove.add("partner_access_token")
            }
            if (businessDomainId.isNullOrEmpty()) {
                keysToRemove.add("business_domain_id")
            }
            if (refreshTokenURL.isNullOrEmpty()) {
                keysToRemove.add("refresh_token_url")
            }
            if (keysToRemove.isNotEmpty()) {
                defaults.removeKeys(*keysToRemove.toTypedArray())
            }

            // Firestore snapshot delivered & UserDefaults populated. Signal collectors.
            _configReady.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Throws JSONException when project_info, project_id, storage_bucket, client, a client's
     * client_info or mobilesdk_app_id, or the first api_key entry is missing.
     */
    @Throws(JSONException::class)
    fun extractFirebaseConfig(json: String, packageName: String? = null): FirebaseConfig? {
        val root = JSONObject(json)
        val projectInfo = root.getJSONObject("project_info")
        val projectId = projectInfo.getString("project_id")
        val storageBucket = projectInfo.getString("storage_bucket")
        val configuredDatabaseUrl = projectInfo.optString("firebase_url")
        // optString returns empty for a missing firebase_url, so the URL is built from the project
        // id; for example, "demo" gives "demo.firebaseio.com".
        val databaseUrl = if (!configuredDatabaseUrl.isNullOrEmpty()) {
            configuredDatabaseUrl
        } else {
            "$projectId" + ".firebaseio.com"
        }

        val clients = root.getJSONArray("client")
        // An empty client array yields null, and initializeFirebase then fails on that null.
        if (clients.length() == 0) return null

        // Picks the first client whose android package_name equals packageName, otherwise index 0;
        // for example, clients for a.b and c.d with packageName c.d select index 1.
        val selectedIndex = (0 until clients.length()).firstOrNull { idx ->
            val clientObj = clients.getJSONObject(idx)
            clientObj.getJSONObject("client_info")
                .optJSONObject("android_client_info")
                ?.optString("package_name") == packageName
        } ?: 0

        val client = clients.getJSONObject(selectedIndex)
        val appId = client.getJSONObject("client_info").getString("mobilesdk_app_id")
        // Only the first API key entry of the chosen client is used.
        val apiKey = client.getJSONArray("api_key").getJSONObject(0).getString("current_key")

        return FirebaseConfig(appId, apiKey, databaseUrl, projectId, storageBucket)
    }

    /**
     * Returns null when nothing is stored under the given id.
     */
    fun getStoredData(projectId: String): Map<String, Any>? {
        return storedData[projectId]
    }

    /**
     * Listeners stay registered for the object's lifetime and are called on each later snapshot;
     * earlier manifests are not replayed to them.
     */
    fun addGeoManifestListener(listener: GeoManifestListener) {
        geoManifestListeners.add(listener)
    }
}
