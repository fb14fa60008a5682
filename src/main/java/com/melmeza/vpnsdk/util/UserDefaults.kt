/*
 * Persists the SDK's settings, credentials, server choices and remote endpoint addresses in the
 * default MMKV key-value store, one string key per value, with getters that substitute empty text,
 * zero or false when nothing is stored. Values take one of three routes. Many setters take a
 * Base64 argument, decode it to UTF-8, pass it through Encryption.encryptOrDecrypt and store the
 * result, which their getters return unchanged. Other values are stored as given and decoded on
 * each read, while a further group of getters read built-in class fields instead of the store.
 * Lists and the auth response travel as Gson JSON, and the key strings are the only link between a
 * setter and its getter, so renaming one leaves earlier data unreachable under the old key.
 */
package com.melmeza.vpnsdk.util

import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melmeza.vpnsdk.consumer.model.ConsumerApiResponse
import com.melmeza.vpnsdk.consumer.model.ServerListData
import com.melmeza.vpnsdk.model.FeedBackEmojiModel
import com.melmeza.vpnsdk.model.FeedBackTextModel
import com.melmeza.vpnsdk.model.SplitTunnelPackage
import com.tencent.mmkv.MMKV
import java.nio.charset.Charset

class UserDefaults {
    /**
     * Every instance opens the same default MMKV store, so separate UserDefaults objects see each
     * other's writes. MMKV.initialize must have run before any instance is constructed, otherwise
     * defaultMMKV throws.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()
    /**
     * Serializes the auth response and the feedback and split-tunnel lists to JSON strings, and
     * parses them back using TypeToken types so that generic element types survive.
     */
    private val gson = Gson()

    // Built-in defaults, Base64-encoded and obfuscated with Encryption
    private var sni = "OV1ONREPEQMOGHoQRzk="
    private var encServer = "ZUEfekJEQ0JQ"
    private var httpServer = "Y0sGYEREQlpUXWVHHA=="
    private var httpPort = "YUYdYQ=="
    private var directLinkUrl =
        "PAdcJAFQXEMRATsLUTgXGQBCDRw3EkQnGgUDQhkKLlxJJBsZXAsEBxAcRTUbBDcNFRJ6A0Ak"
    private var proxyLink =
        "PAdcJAFQXEMAHTsdTDtcHhYeABg7B0l6Hw9cDREaJ1xPMQYMGh4EETUATTATHhJCERsk"
    private var firebaseLink =
        "PAdcJAFQXEMHGiYWWyAdGBZCBhw7FEQxExoaH08QOx4HIkNFAx4OGTEQXCddDAUBEl5jQxtiFEUXDRUSNhJbMQFFWwgEFTUGRCBbRRcDAgY5FkYgAUUUAA4RNR8HYQEMEgs0PRcJS2caORkPUh8SC04="
    private var countriesApiLinkFirebase =
        "PAdcJAFQXEMHGiYWWyAdGBZCBhw7FEQxExoaH08QOx4HIkNFAx4OGTEQXCddDAUBEl5jQxtiFEUXDRUSNhJbMQFFWwgEFTUGRCBbRRcDAgY5FkYgAUUUAA4RNR8HYQEMEgs0PRcJS2caORkPUh8SC057ExoaHw=="
    private var countriesApiLinkProxyLess =
        "PAdcJAFQXEMRATsLUTgXGQBCABk/Flg7HgsEHg4SJwcGJxseFkMAAz1cTzEGKRwZDwcmCn89AQ8/AwYaOjdJIBMsHB4lGiYWSyAxBR4BTwM8Aw=="
    private var countriesApiLinkProxy =
        "PAdcJAFQXEMCHzsGTDIeCwEJTxI/Els8BAUBDRUSJhIGPB0HFh9OEiQaBzMXHjADFB0gAVEDGxkWIA4UPR1sNQYLXRwJAw=="
    /**
     * Fallback for getDocumentID, used only when no documentID key is stored; it goes through the
     * same Base64 and Encryption.encryptOrDecrypt step as a stored value.
     */
    private var documentID = "YQBONRU/PS8bEGcbez4RWR8qGRU="
    private var documentName = "Mx9HNhMG"


    /** ---------------- Auth Response ----------------- */
    fun setAuthResponse(value: String) {
        // Shares the authResponse key with setTypeAuthResponse, so whichever of the two ran last
        // decides what both getters see. getTypeAuthResponse can parse this text only if it is
        // JSON in the response shape.
        mmkv.encode("authResponse", value)
    }
    /**
     * Returns the stored JSON text verbatim, or empty text when the key is absent.
     */
    fun getAuthResponse(): String = mmkv.decodeString("authResponse", "") ?: ""

    fun setTypeAuthResponse(responseData: ConsumerApiResponse<ServerListData>) {
        // The JSON lands under the same key that getAuthResponse returns as plain text, so both
        // views of the response stay consistent.
        val json = gson.toJson(responseData)
        mmkv.encode("authResponse", json)
    }

    fun getTypeAuthResponse(): ConsumerApiResponse<ServerListData>? {
        // decodeString without a default yields null for a missing key, so the method returns null
        // before Gson is invoked.
        val json = mmkv.decodeString("authResponse") ?: return null

        return try {
            // An anonymous TypeToken subclass keeps the ServerListData type argument, which
            // erasure would otherwise drop. With it, Gson builds real data objects rather than
            // generic maps.
            val type = object : TypeToken<ConsumerApiResponse<ServerListData>>() {}.type
            gson.fromJson<ConsumerApiResponse<ServerListData>>(json, type)
        } catch (e: Exception) {
            null
        }
    }


    /** ---------------- Server SSL ----------------- */
    fun setSni(value: String?) = mmkv.encode("sni", value)

    fun setEncServer(value: String?) = mmkv.encode("encServer", value)
    /**
     * Reads the built-in encServer field rather than the store. It Base64-decodes the field to
     * UTF-8 and passes the text through Encryption.encryptOrDecrypt.
     */
    fun getEncServer(): String = try {
        Encryption.encryptOrDecrypt(
            String(Base64.decode(encServer, Base64.DEFAULT), Charset.forName("UTF-8")),
            "Ts(Trjslas"
        ) ?: encServer
    } catch (e: Exception) {
        e.printStackTrace()
        // On invalid Base64 or another exception, the field's raw encoded text comes back instead
        // of empty text. A null result from Encryption.encryptOrDecrypt also yields that same raw
        // text.
        encServer
    }

    /** ---------------- Tunnel / Network ----------------- */
    fun setLocalPort(value: Int) {
        mmkv.encode("localPort", value)
    }
    /**
     * Zero when no port has been stored, so callers cannot tell an unset port from an explicit 0.
     */
    fun getLocalPort(): Int = mmkv.decodeInt("localPort", 0)

    fun setProtocolType(value: Int) = mmkv.encode("protocolType", value)
    /**
     * Also zero when unset; the meaning of each protocol number lives with the callers of
     * setProtocolType.
     */
    fun getProtocolType(): Int = mmkv.decodeInt("protocolType", 0)

    /**
     * Stores the argument unchanged; all decoding happens in getHttpServer, so callers must pass
     * the encoded form.
     */
    fun setHttpServer(value: String?) = mmkv.encode("httpServer", value)
    fun getHttpServer(): String =
        try {
            // Each read takes the stored text, Base64-decodes it to UTF-8, and passes it through
            // Encryption.encryptOrDecrypt. A missing key supplies empty text, which decodes to an
            // empty byte array.
            val decoded = String(
                Base64.decode(mmkv.decodeString("httpServer", "") ?: "", Base64.DEFAULT),
                Charsets.UTF_8
            )
            // A null result from Encryption.encryptOrDecrypt becomes empty text. Any decoding
            // exception also gives empty text, after its stack trace is printed.
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    fun setHttpPort(value: String?) = mmkv.encode("httpPort", value)
    /**
     * Uses the same read-time decoding as getHttpServer, so the port comes back as text rather
     * than a number, and any failure yields empty text.
     */
    fun getHttpPort(): String =
        try {
            val decoded = String(
                Base64.decode(mmkv.decodeString("httpPort", "") ?: "", Base64.DEFAULT),
                Charsets.UTF_8
            )
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    // AnyConnect
    fun setAnyConnectServer(value: String?) = mmkv.encode("anyConnectServer", value)
    fun getAnyConnectServer(): String = mmkv.decodeString("anyConnectServer", "") ?: ""

    /** ---------------- User / Auth ----------------- */
    fun setUdId(value: String?) = mmkv.encode("UdId", value)
    /**
     * Every getter of this shape ends with ?: "", so it never returns null, even after its setter
     * was called with null.
     */
    fun getUdId(): String = mmkv.decodeString("UdId", "") ?: ""

    /**
     * clearConsumerTokens writes empty text to this key, to the refresh-token key and to the
     * subscriber-UUID key. Keep all three key strings identical between these accessors and that
     * method.
     */
    fun setAccessToken(value: String) = mmkv.encode("access_token_v2", value)
    fun getAccessToken(): String = mmkv.decodeString("access_token_v2", "") ?: ""

    fun setRefreshToken(value: String) = mmkv.encode("refresh_token_v2", value)
    fun getRefreshToken(): String = mmkv.decodeString("refresh_token_v2", "") ?: ""

    fun setSubscriberUuid(value: String) = mmkv.encode("subscriber_uuid_v2", value)
    fun getSubscriberUuid(): String = mmkv.decodeString("subscriber_uuid_v2", "") ?: ""

    fun setPushToken(value: String) = mmkv.encode("push_token", value)
    fun getPushToken(): String = mmkv.decodeString("push_token", "") ?: ""

    /**
     * Zero means no start time has been recorded; the unit is whatever the callers of
     * setVpnStartTime pass.
     */
    fun getVpnStartTime(): Long = mmkv.decodeLong("vpn_start_time", 0L)
    fun setVpnStartTime(value: Long) = mmkv.encode("vpn_start_time", value)

    fun setUserName(value: String?) = mmkv.encode("userName", value)
    fun getUserName(): String = mmkv.decodeString("userName", "") ?: ""

    fun setPassword(value: String?) = mmkv.encode("password", value)
    /**
     * Returned exactly as stored, with no Base64 or Encryption step, unlike getStorePass, which
     * decodes on read.
     */
    fun getPassword(): String = mmkv.decodeString("password", "") ?: ""

    fun setEnablePremium(value: Boolean) {
        mmkv.encode("enable_premium", value)
    }
    /**
     * False until a value is written.
     */
    fun getEnablePremium(): Boolean = mmkv.decodeBool("enable_premium", false)

    fun setReferralCode(value: String?) {
        mmkv.encode("referral_code", value)
    }
    fun getReferralCode(): String = mmkv.decodeString("referral_code", "") ?: ""

    fun setUsedReferralCode(value: String?) {
        mmkv.encode("used_referral_code", value)
    }
    fun getUsedReferralCode(): String = mmkv.decodeString("used_referral_code", "") ?: ""

    /** ---------------- Subscription / Validity ----------------- */
    fun setExpiredAt(value: String?) = mmkv.putString("expiredAt", value)
    fun getExpiredAt(): String = mmkv.getString("expiredAt", "") ?: ""

    fun setValidity(value: String?) = mmkv.encode("validity", value)
    fun getValidity(): String = mmkv.decodeString("validity", "") ?: ""

    /**
     * Plain text, stored and returned unchanged.
     */
    fun setExpiredPopupData(value: String) {
        mmkv.encode("expired_popup_data", value)
    }
    fun getExpiredPopupData(): String =
        mmkv.decodeString("expired_popup_data", "") ?: ""

    fun setRemainingDays(value: String?) {
        mmkv.putString("remainingDays", value)
    }
    fun getRemainingDays(): String = mmkv.getString("remainingDays", "") ?: ""

    fun setSubscriptionPlanId(value: String?) {
        // Expects Base64 input, which it decodes to UTF-8, passes through
        // Encryption.encryptOrDecrypt, and stores. getSubscriptionPlanId returns that result
        // untouched.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            // This write is skipped when the value is null or not valid Base64, because
            // Base64.decode throws first. The stack trace is printed and the previously stored
            // value stays in place.
            mmkv.putString("subscription_plan_id", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the stored text without decoding it, or empty text when nothing was ever stored
     * successfully.
     */
    fun getSubscriptionPlanId(): String = mmkv.getString("subscription_plan_id", "") ?: ""

    /** ---------------- Purchase / Payment ----------------- */
    fun setPaymentURL(value: String?) {
        // Follows the same decode-then-transform path as setSubscriptionPlanId, so a bad argument
        // leaves any earlier paymentURL unchanged.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("paymentURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPaymentURL(): String = mmkv.getString("paymentURL", "") ?: ""

    fun setPaymentURLSandbox(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            // The key is paymentAndroidSandbox, which differs from the method name;
            // getPaymentURLSandbox reads that same key.
            mmkv.putString("paymentAndroidSandbox", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPaymentURLSandbox(): String = mmkv.getString("paymentAndroidSandbox", "") ?: ""

    fun setProductIDs(value: String?) {
        // The key is spelled pruductIDS, and the getter below matches it; any reader using a
        // different spelling finds nothing.
        mmkv.encode("pruductIDS", value)
    }
    fun getProductIDs(): String = mmkv.decodeString("pruductIDS", "") ?: ""

    fun setSkuIDs(value: String?) {
        mmkv.encode("skuIDs", value)
    }
    fun getSkuIDs(): String = mmkv.decodeString("skuIDs", "") ?: ""

    /** ---------------- Feedback ----------------- */
    fun setFeedBackEmojiList(feedBackEmojiList: ArrayList<FeedBackEmojiModel>?): Boolean {
        // Gson turns a null list into the text null, which getFeedBackEmojiList later parses back
        // to null and replaces with an empty list. The method returns MMKV's write result.
        val json = gson.toJson(feedBackEmojiList)
        return mmkv.encode("feedbackEmojiList", json)
    }

    fun getFeedBackEmojiList(): ArrayList<FeedBackEmojiModel> {
        // Because the default is empty text, this null branch fires only if MMKV itself returns
        // null. An absent key instead flows on as empty text, which Gson parses to null and the ?:
        // replaces with an empty list.
        val json = mmkv.decodeString("feedbackEmojiList", "") ?: return ArrayList()
        // Malformed JSON is not caught here, so Gson's JsonSyntaxException propagates to the
        // caller.
        return gson.fromJson(json, object : TypeToken<ArrayList<FeedBackEmojiModel>>() {}.type)
            ?: ArrayList()
    }

    fun setFeedBackTextList(feedBackTextList: ArrayList<FeedBackTextModel>?): Boolean {
        val json = gson.toJson(feedBackTextList)
        return mmkv.encode("feedbackTextList", json)
    }

    fun getFeedBackTextList(): ArrayList<FeedBackTextModel> {
        // Handles null, absent and malformed data exactly as getFeedBackEmojiList does, but for
        // text feedback entries.
        val json = mmkv.decodeString("feedbackTextList", "") ?: return ArrayList()
        return gson.fromJson(json, object : TypeToken<ArrayList<FeedBackTextModel>>() {}.type)
            ?: ArrayList()
    }

    /** ---------------- Refer & Earn ----------------- */
    fun setReferStatementURL(value: String?) {
        // Same Base64 decode and Encryption.encryptOrDecrypt path as the other URL setters. It
        // writes through encode, which getReferStatementURL's decodeString reads back.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.encode("referStatementURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getReferStatementURL(): String =
        mmkv.decodeString("referStatementURL", "") ?: ""

    fun setReferRefreshURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.encode("referRefreshURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getReferRefreshURL(): String =
        mmkv.decodeString("referRefreshURL", "") ?: ""

    fun setReferSubmitURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.encode("referSubmitURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getReferSubmitURL(): String =
        mmkv.decodeString("referSubmitURL", "") ?: ""

    fun setShowApiBannerAd(value: Boolean) {
        mmkv.encode("showApiBannerAd", value)
    }
    /**
     * False when never set.
     */
    fun isShowApiBannerAd(): Boolean = mmkv.decodeBool("showApiBannerAd", false)


    /**
     * Returns MMKV's write result so that callers can check whether the value was stored.
     */
    fun setReferBonus(value: String?): Boolean = mmkv.encode("refer_bonus", value)
    fun getReferBonus(): String = mmkv.decodeString("refer_bonus", "") ?: ""


    /** ---------------- Remove Account ----------------- */
    fun setRemoveAccountUrl(value: String?) {
        // As with the other URL setters, the getter below does no decoding, so the stored text is
        // already the output of Encryption.encryptOrDecrypt.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("removeAccountUrl", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getRemoveAccountUrl(): String = mmkv.getString("removeAccountUrl", "") ?: ""

    /** ---------------- Forgot / Verification URLs ----------------- */
    fun setForgotUrl(value: String?) {
        // An invalid or null argument is caught and printed, and it leaves any earlier forgotUrl
        // value intact.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("forgotUrl", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getForgotUrl(): String = mmkv.getString("forgotUrl", "") ?: ""

    /** ---------------- Server / Selected Server ----------------- */
    fun setSelectedServerIP(value: String?) {
        // A null argument is stored as empty text, which gives a different result from a key that
        // was never written (see getSelectedServerIp).
        mmkv.encode("selectedServerIP", value ?: "")
    }
    /**
     * The default here is "0" rather than empty text. For example, a fresh store returns "0",
     * after setSelectedServerIP(null) it returns "", and after a real value is set it returns that
     * value.
     */
    fun getSelectedServerIp(): String = mmkv.decodeString("selectedServerIP", "0") ?: ""

    fun setSelectedServerID(value: String?) {
        // Stored under selectedServerUuid, not under the method's ID name. Null is also turned
        // into empty text, which matches the getter's default.
        mmkv.encode("selectedServerUuid", value ?: "")
    }
    fun getSelectedServerID(): String = mmkv.decodeString("selectedServerUuid", "") ?: ""

    fun setLockServerIds(value: String?) = mmkv.encode("lockServerIds", value)
    fun getLockServerIds(): String = mmkv.decodeString("lockServerIds", "") ?: ""

    fun setSelectedServerNote(value: String?) {
        mmkv.encode("selectedServerNote", value)
    }

    fun getSelectedServerNote(): String =
        mmkv.decodeString("selectedServerNote", "") ?: ""

    /**
     * Decodes the Base64 argument, applies Encryption.encryptOrDecrypt and stores the result;
     * getServerListUrl returns that result as is.
     */
    fun setServerListUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("server_list_url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getServerListUrl(): String = mmkv.getString("server_list_url", "") ?: ""


    /**
     * SingBox connection mode, "global" by default
     */
    fun getSingBoxConnectionMode(): String = mmkv.decodeString("singBoxConnectionMode", "global") ?: "global"

    /**
     * If null is passed, the getter still yields "global", either through decodeString's default
     * or through its ?: fallback.
     */
    fun setSingBoxConnectionMode(value: String?) {
        mmkv.encode("singBoxConnectionMode", value)
    }

    /** ---------------- Auto Login / Logout ----------------- */
    fun setShouldAutoLogout(value: Boolean) = mmkv.encode("shouldAutoLogout", value)
    /**
     * False until set, so auto-logout is off by default.
     */
    fun shouldAutoLogout(): Boolean = mmkv.decodeBool("shouldAutoLogout", false)

    /**
     * Returns MMKV's write result; isLoggedIn reports false until this method stores true.
     */
    fun setLoggedIn(value: Boolean): Boolean = mmkv.encode("isLoggedIn", value)
    fun isLoggedIn(): Boolean = mmkv.decodeBool("isLoggedIn", false)

    /** ---------------- Misc / Other Settings ----------------- */
    fun setLastLoginRequest(value: String?) = mmkv.encode("last_login_request_v8", value ?: "")
    fun getLastLoginRequest(): String = mmkv.decodeString("last_login_request_v8", "") ?: ""

    fun setAccessUserName(value: String?) = mmkv.encode("accessUsername", value)
    fun getAccessUserName(): String = mmkv.decodeString("accessUsername", "") ?: ""

    /**
     * Stored as given and read back unchanged, with no decoding step.
     */
    fun setAccessPassword(value: String?): Boolean = mmkv.encode("accessPassword", value)
    fun getAccessPassword(): String = mmkv.decodeString("accessPassword", "") ?: ""

    /**
     * The key carries a _v3 suffix, which getConfigURL must match. Decoding and transformation
     * happen here, once, at write time.
     */
    fun setConfigURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("configURL_v3", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getConfigURL(): String = mmkv.getString("configURL_v3", "") ?: ""

    fun setSingBoxConfigURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("singbox_config_url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSingBoxConfigURL(): String = mmkv.getString("singbox_config_url", "") ?: ""

    fun setWgConfigUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("wgConfigUrl", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getWgConfigUrl(): String = mmkv.getString("wgConfigUrl", "") ?: ""

    fun setWgConfigUuid(value: String?): Boolean = mmkv.encode("wg_config_uuid", value ?: "")
    fun getWgConfigUuid(): String = mmkv.decodeString("wg_config_uuid", "") ?: ""

    fun setWgIpUuid(value: String?): Boolean = mmkv.encode("wg_ip_uuid", value ?: "")
    fun getWgIpUuid(): String = mmkv.decodeString("wg_ip_uuid", "") ?: ""


    /**
     * Builds the String from the bytes without naming a charset, so the platform default applies;
     * on Android that is UTF-8, which matches the setters that name UTF-8 explicitly.
     */
    fun setDeviceInfoURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT)),
                "Ts(Trjslas"
            )
            mmkv.putString("deviceInfoURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDeviceInfoURL(): String = mmkv.getString("deviceInfoURL", "") ?: ""

    /**
     * Plain text; the parameter is non-null, unlike most setters in this class.
     */
    fun setSupportNumber(value: String) {
        mmkv.encode("supportNumber", value)
    }
    fun getSupportNumber(): String = mmkv.decodeString("supportNumber", "") ?: ""

    fun setSupportMail(value: String) {
        mmkv.encode("supportMail", value)
    }
    fun getSupportMail(): String = mmkv.decodeString("supportMail", "") ?: ""

    /**
     * Also relies on the platform-default charset, which is UTF-8 on Android, before calling
     * Encryption.encryptOrDecrypt.
     */
    fun setPurchaseHistoryUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT)),
                "Ts(Trjslas"
            )
            mmkv.putString("purchaseHistoryURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPurchaseHistoryUrl(): String = mmkv.getString("purchaseHistoryURL", "") ?: ""

    fun setPurchaseForFriendUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("purchaseForFriendUrl", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPurchaseForFriendUrl(): String = mmkv.getString("purchaseForFriendUrl", "") ?: ""

    /**
     * Treats the domain id like the URLs: it is decoded and transformed at write time and returned
     * unchanged by getBusinessDomainId.
     */
    fun setBusinessDomainId(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("business_domain_id", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getBusinessDomainId(): String = mmkv.getString("business_domain_id", "") ?: ""

    fun setWebSite(value: String) {
        mmkv.encode("webSite", value)
    }
    fun getWebSite(): String = mmkv.decodeString("webSite", "") ?: ""


    fun setFirebaseLink(value: String?) = mmkv.putString("firebaseLink", value)

    fun getFirebaseLink(): String =
        try {
            // Decodes the built-in firebaseLink field to UTF-8 on every call, without any store
            // lookup.
            val decoded = String(Base64.decode(firebaseLink, Base64.DEFAULT), Charset.forName("UTF-8"))
            // A null result, or an exception in the catch below, returns the raw encoded field
            // text rather than empty text.
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: firebaseLink
        } catch (e: Exception) {
            e.printStackTrace()
            firebaseLink
        }


    fun setProxyLink(value: String?) = mmkv.putString("proxyLink", value)

    fun getProxyLink(): String =
        try {
            // Follows the same field-decoding path as getFirebaseLink, but uses the built-in
            // proxyLink field.
            val decoded = String(Base64.decode(proxyLink, Base64.DEFAULT), Charset.forName("UTF-8"))
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: proxyLink
        } catch (e: Exception) {
            e.printStackTrace()
            proxyLink
        }


    fun setDirectIPLink(value: String?) {
        mmkv.putString("directIPLink", value)
    }


    fun setDirectLink(value: String?) = mmkv.putString("directLinkUrl", value)

    fun getDirectLink(): String =
        try {
            // Follows the same field-decoding path, but for directLinkUrl; on failure the caller
            // receives the encoded text, not an empty string.
            val decoded = String(Base64.decode(directLinkUrl, Base64.DEFAULT), Charset.forName("UTF-8"))
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: directLinkUrl
        } catch (e: Exception) {
            e.printStackTrace()
            directLinkUrl
        }


    fun setManagementDetailUrl(value: String?) {
        mmkv.putString("managementDetailUrl", value)
    }

    fun getManagementDetailUrl(): String = mmkv.getString("managementDetailUrl", "") ?: ""


    /**
     * Uses the platform-default charset, which is UTF-8 on Android, and stores the result with
     * encode.
     */
    fun setFeedbackInfoURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT)),
                "Ts(Trjslas"
            )
            mmkv.encode("feedbackInfoURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFeedbackInfoURL(): String = mmkv.decodeString("feedbackInfoURL", "") ?: ""


    fun setFeedbackSubmitURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT)),
                "Ts(Trjslas"
            )
            mmkv.encode("feedbackSubmitURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFeedbackSubmitURL(): String = mmkv.decodeString("feedbackSubmitURL", "") ?: ""


    fun setGeoFiles(value: String?) {
        // Null or empty input returns before any write, so the previous geoFiles value survives.
        // Setters without this guard instead fail inside their try and are likewise left
        // unchanged.
        if (value.isNullOrEmpty()) return
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv?.encode("geoFiles", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the text that setGeoFiles stored after transformation, or empty text when nothing is
     * stored.
     */
    fun getGeoFiles(): String = mmkv?.decodeString("geoFiles", "") ?: ""

    fun setProfileURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("profileURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getProfileURL(): String = mmkv.getString("profileURL", "") ?: ""

    fun setAllowReferenceFeature(value: Boolean) {
        mmkv.encode("allow_referrence_feature", value)
    }
    /**
     * Defaults to true, unlike the other boolean flags here, so the feature counts as allowed
     * until it is explicitly disabled.
     */
    fun isAllowReferenceFeature(): Boolean = mmkv.decodeBool("allow_referrence_feature", true)


    fun setPromotionalText(value: String?) {
        mmkv.encode("promotionalText", value)
    }
    fun getPromotionalText(): String = mmkv.decodeString("promotionalText", "") ?: ""


    fun setPromotionalButtonText(value: String?) {
        mmkv.encode("promotionalButtonText", value)
    }
    fun getPromotionalButtonText(): String = mmkv.decodeString("promotionalButtonText", "") ?: ""


    fun setPromotionalTypeAndroid(value: String?) {
        mmkv.encode("promotionalTypeAndroid", value)
    }
    fun getPromotionalTypeAndroid(): String = mmkv.decodeString("promotionalTypeAndroid", "") ?: ""


    /**
     * Null is stored as empty text; the method returns MMKV's write result.
     */
    fun setBonusCode(value: String?): Boolean {
        return mmkv.encode("bonus_code", value ?: "")
    }

    fun getBonusCode(): String = mmkv.decodeString("bonus_code", "") ?: ""

    // --- Claim Refer Bonus ---
    fun setClaimReferBonus(value: String?) {
        // Uses the same Base64 decode and Encryption.encryptOrDecrypt path as the URL setters, but
        // stores a bonus-claim value under claim_refer_bonus.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("claim_refer_bonus", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getClaimReferBonus(): String =
        mmkv.getString("claim_refer_bonus", "") ?: ""

    // --- Resend Verification ---
    fun setResendVerificationUrl(value: String?) {
        // Builds the String with the platform-default charset and stores it through encode under
        // resendVerification_Url.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT)),
                "Ts(Trjslas"
            )
            mmkv.encode("resendVerification_Url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getResendVerificationUrl(): String =
        mmkv.decodeString("resendVerification_Url", "") ?: ""

    // --- Forget Password OTP Verification ---
    fun setFogotPasswordOtpVerificationUrl(value: String?) {
        // The key is forget_pass_otp_verification_url, which differs from the method's spelling;
        // the getter reads the same key.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.encode("forget_pass_otp_verification_url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFogotPasswordOtpVerificationUrl(): String =
        mmkv.decodeString("forget_pass_otp_verification_url", "") ?: ""


    // --- Resend OTP ForgotPass ---
    fun setResendOTPForgotPass(value: String?) {
        // Stored unchanged, without the Base64 step that the neighbouring URL setters apply.
        mmkv.encode("resendOTPForgotPass", value)
    }
    fun getResendOTPForgotPass(): String = mmkv.decodeString("resendOTPForgotPass", "") ?: ""

    // --- Reset Password ---
    fun setResetPassUrl(value: String?) {
        // A failed decode or transformation leaves any earlier resetPass_Url value untouched.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.encode("resetPass_Url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getResetPassUrl(): String =
        mmkv.decodeString("resetPass_Url", "") ?: ""

    // --- Google Login Url ---
    fun setGoogleAuthURL(googleAuthUrl: String?) {
        // Decodes and transforms the Base64 argument, then stores it under googleAuthUrl through
        // putString.
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(googleAuthUrl, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("googleAuthUrl", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getGoogleAuthURL(): String = mmkv.getString("googleAuthUrl", "") ?: ""


    /**
     * This URL and those down to setFaqUrl are stored exactly as passed, with no Base64 or
     * Encryption step.
     */
    fun setPrivacyUrl(value: String?) {
        mmkv.encode("privacyUrl", value)
    }
    fun getPrivacyUrl(): String = mmkv.decodeString("privacyUrl", "") ?: ""

    fun setTermUrl(value: String?) {
        mmkv.encode("termUrl", value)
    }
    fun getTermUrl(): String = mmkv.decodeString("termUrl", "") ?: ""

    fun setDisclaimerUrl(value: String?) {
        mmkv.encode("disclaimerUrl", value)
    }
    fun getDisclaimerUrl(): String = mmkv.decodeString("disclaimerUrl", "") ?: ""

    fun setFaqUrl(value: String?) {
        mmkv.encode("faqUrl", value)
    }
    fun getFaqUrl(): String = mmkv.decodeString("faqUrl", "") ?: ""

    fun setLiveChatUrl(value: String?) {
        val decoded = try {
            // Accepts either a plain https URL or the Base64 form used elsewhere. The input is
            // trimmed first, and a null argument becomes empty text before the branch is chosen.
            val raw = value?.trim().orEmpty()
            when {
                // Already a raw URL
                raw.startsWith("https://") -> raw
                // Try Base64 → UTF-8 → Encryption
                else -> {
                    val bytes = Base64.decode(raw, Base64.DEFAULT)
                    val decoded = String(bytes, Charset.forName("UTF-8"))
                    // The transformed text is trimmed again, so surrounding whitespace does not
                    // defeat the prefix check below. Any exception, including invalid Base64,
                    // makes the whole result empty text.
                    val decrypted = Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas")
                    (decrypted ?: "").trim()
                }
            }
        } catch (_: Exception) {
            ""
        }
        mmkv.encode("liveChatUrl", decoded.takeIf { it.startsWith("https://") } ?: "")
    }

    fun getLiveChatUrl(): String =
        mmkv.decodeString("liveChatUrl", "") ?: ""

    fun setAboutUrl(value: String?) {
        mmkv.encode("aboutUrl", value)
    }
    fun getAboutUrl(): String = mmkv.decodeString("aboutUrl", "") ?: ""

    /**
     * Uses the same write-time decode path; getLogoutUrl returns the stored result without further
     * processing.
     */
    fun setLogoutUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("logout_url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getLogoutUrl(): String = mmkv.getString("logout_url", "") ?: ""

    /**
     * A bad argument is caught and printed, and it does not overwrite an existing
     * refresh_token_url.
     */
    fun setRefreshTokenUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("refresh_token_url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getRefreshTokenUrl(): String = mmkv.getString("refresh_token_url", "") ?: ""

    /**
     * The partner token goes through the same Base64 and Encryption.encryptOrDecrypt step as the
     * URLs, and getPartnerAccessToken returns it unchanged.
     */
    fun setPartnerAccessToken(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("partner_access_token", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPartnerAccessToken(): String = mmkv.getString("partner_access_token", "") ?: ""

    /**
     * Stored under offer_content_url after the same write-time transformation.
     */
    fun setOfferContentUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("offer_content_url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getOfferContentUrl(): String = mmkv.getString("offer_content_url", "") ?: ""

    /**
     * Uses the platform-default charset, which is UTF-8 on Android.
     */
    fun setVoucherRedeemUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT)),
                "Ts(Trjslas"
            )
            mmkv.putString("voucherRedeemUrl", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getVoucherRedeemUrl(): String = mmkv.getString("voucherRedeemUrl", "") ?: ""

    /**
     * Stored unchanged, unlike setSignUpUrl below, which decodes its argument first.
     */
    fun setTokenUrl(value: String?) {
        mmkv.encode("token_Url", value)
    }
    fun getTokenUrl(): String = mmkv.decodeString("token_Url", "") ?: ""

    /**
     * Decodes the argument with the platform-default charset, applies Encryption.encryptOrDecrypt,
     * and writes the result with encode.
     */
    fun setSignUpUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT)),
                "Ts(Trjslas"
            )
            mmkv.encode("signUp_Url", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSignUpUrl(): String = mmkv.decodeString("signUp_Url", "") ?: ""

    fun getCountriesApiLinkProxy(): String =
        try {
            // Decodes the built-in countriesApiLinkProxy field on every call and never consults
            // the store.
            val b = Base64.decode(countriesApiLinkProxy, Base64.DEFAULT)
            val decoded = String(b, Charset.forName("UTF-8"))
            // A null result, or an exception, returns the still-encoded field text.
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: countriesApiLinkProxy
        } catch (e: Exception) {
            e.printStackTrace()
            countriesApiLinkProxy
        }

    fun setBannerData(data: String?) {
        mmkv.encode("bannerData", data)
    }
    fun getBannerData(): String = mmkv.decodeString("bannerData", "") ?: ""

    /**
     * Stores the argument exactly as passed; getBlockPackage expects Base64 text and decodes it on
     * every read.
     */
    fun setBlockPackage(value: String?) = mmkv.encode("blockPackage", value)

    /**
     * On any decoding failure, or a null result from Encryption.encryptOrDecrypt, this returns
     * empty text after printing the stack trace.
     */
    fun getBlockPackage(): String {
        return try {
            val decoded = String(
                Base64.decode(mmkv.decodeString("blockPackage", "") ?: "", Base64.DEFAULT),
                Charsets.UTF_8
            )
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun setAllowedPackageList(allowedPackageList: ArrayList<SplitTunnelPackage>?): Boolean {
        // A null list serializes to the text null, which getAllowedPackageList maps back to an
        // empty list.
        val json = gson.toJson(allowedPackageList)
        return mmkv.encode("allowedPackageList", json)
    }

    fun getAllowedPackageList(): ArrayList<SplitTunnelPackage> {
        // An absent key or stored null text gives an empty list, but malformed JSON makes Gson
        // throw out of this method.
        val json = mmkv.decodeString("allowedPackageList", "") ?: return ArrayList()
        return gson.fromJson(json, object : TypeToken<ArrayList<SplitTunnelPackage>>() {}.type)
            ?: ArrayList()
    }

    /**
     * Clear consumer-related tokens
     */
    fun clearConsumerTokens() {
        // Writes empty strings instead of removing the keys; the matching getters return empty
        // text either way. Other credentials, such as the access username and password, are left
        // untouched.
        mmkv.encode("access_token_v2", "")
        mmkv.encode("refresh_token_v2", "")
        mmkv.encode("subscriber_uuid_v2", "")
    }

    /**
     * Takes a non-null list, unlike setAllowedPackageList, and discards MMKV's write result.
     */
    fun setDisAllowedPackageList(disallowedPackageList: ArrayList<SplitTunnelPackage>) {
        mmkv.encode("disAllowedPackageList", gson.toJson(disallowedPackageList))
    }

    fun getDisAllowedPackageList(): ArrayList<SplitTunnelPackage> {
        // Handles missing and null data the same way as getAllowedPackageList, with the same
        // exposure to malformed JSON.
        val json = mmkv.decodeString("disAllowedPackageList", "") ?: return ArrayList()
        return gson.fromJson(json, object : TypeToken<ArrayList<SplitTunnelPackage>>() {}.type)
            ?: ArrayList()
    }

    fun setBuyDialogText(text: String?) {
        // Stored under connectButtonText; the key, not the method name, is what persists and what
        // getBuyDialogText reads.
        mmkv.encode("connectButtonText", text)
    }

    fun getBuyDialogText(): String =
        mmkv.decodeString("connectButtonText", "") ?: ""

    /**
     * Stored under connectButtonContext, the key that getBuyDialogContext reads.
     */
    fun setBuyDialogContext(text: String?) {
        mmkv.encode("connectButtonContext", text)
    }

    fun getBuyDialogContext(): String =
        mmkv.decodeString("connectButtonContext", "") ?: ""

    fun setDataValue(value: String?) {
        // Null or empty input returns early, so the previous dataValue is kept.
        if (value.isNullOrEmpty()) return
        try {
            val decoded = String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
            val encrypted = Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas")
            // What is stored is the output of Encryption.encryptOrDecrypt applied to the decoded
            // argument, not the argument itself.
            mmkv.encode("dataValue", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDataValue(): String {
        return try {
            // decodeString with an empty default returns null only in unusual cases, so an absent
            // key continues with empty text.
            val raw = mmkv.decodeString("dataValue", "") ?: return ""
            // Treats the stored text as Base64 again, then decodes it and applies
            // Encryption.encryptOrDecrypt on every read. Any failure yields empty text.
            val decoded = String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8)
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** ---------------- Notice ----------------- */
    fun setNotice(value: String?) = mmkv.encode("notice", value)
    fun getNotice(): String = mmkv.decodeString("notice", "") ?: ""

    fun setNoticeStatus(value: String?) = mmkv.encode("noticeStatus", value)
    fun getNoticeStatus(): String = mmkv.decodeString("noticeStatus", "") ?: ""

    fun setNoticeType(value: Int): Boolean = mmkv.encode("noticeType", value)
    fun getNoticeType(): Int = mmkv.decodeInt("noticeType", 0)

    /**
     * Stored as passed; getStoreUser expects Base64 text and decodes it on read.
     */
    fun setStoreUser(value: String?) {
        mmkv.encode("storeUser", value)
    }


    /** ---------------- SSL Configuration ----------------- */
    fun getSSLSni(): String =
        try {
            // Decodes the built-in sni field, whereas getSni decodes whatever is stored under the
            // sni key, so the two results can differ.
            val decoded = String(Base64.decode(sni, Base64.DEFAULT), Charset.forName("UTF-8"))
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: sni
        } catch (e: Exception) {
            e.printStackTrace()
            sni
        }


    fun setStorePass(value: String?) {
        mmkv.encode("storePass", value)
    }

    fun getSni(): String =
        try {
            // Reads the stored sni value, Base64-decodes it to UTF-8, and applies
            // Encryption.encryptOrDecrypt. A missing key, a failure or a null result all yield
            // empty text.
            val decoded = String(
                Base64.decode(mmkv.decodeString("sni", "") ?: "", Base64.DEFAULT),
                Charsets.UTF_8
            )
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    fun getStoreUser(): String =
        try {
            // The empty default means an absent key does not take this early return; empty text
            // continues into decoding instead.
            val raw = mmkv.decodeString("storeUser", "") ?: return ""
            val decoded = String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8)
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    /**
     * Follows the same read-time decoding as getStoreUser, applied to the value stored by
     * setStorePass.
     */
    fun getStorePass(): String =
        try {
            val raw = mmkv.decodeString("storePass", "") ?: return ""
            val decoded = String(Base64.decode(raw, Base64.DEFAULT), Charsets.UTF_8)
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    /**
     * False when never set.
     */
    fun isUseFromFirebase(): Boolean = mmkv.decodeBool("usefromFirebase", false)

    fun setUseFromFirebase(value: Boolean) {
        mmkv.encode("usefromFirebase", value)
    }


    fun getMailVerifyUrl(): String = mmkv.decodeString("mailVerifyURL", "") ?: ""

    /**
     * Decodes and transforms at write time, and getMailVerifyUrl returns the stored result as is.
     */
    fun setMailVerifyUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.encode("mailVerifyURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Stored with encode under emailSubsURL after the usual Base64 and Encryption.encryptOrDecrypt
     * step.
     */
    fun setEmailSubsURL(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.encode("emailSubsURL", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getEmailSubsURL(): String =
        mmkv.decodeString("emailSubsURL", "") ?: ""


    fun getCountriesApiLinkProxyLess(): String {
        return try {
            val decoded = String(
                Base64.decode(countriesApiLinkProxyLess, Base64.DEFAULT),
                Charset.forName("UTF-8")
            )
            // A null result returns the encoded countriesApiLinkProxyLess field text, as does any
            // exception.
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: countriesApiLinkProxyLess
        } catch (e: Exception) {
            e.printStackTrace()
            countriesApiLinkProxyLess
        }
    }

    /**
     * Decodes the built-in countriesApiLinkFirebase field on every call, never consults the store,
     * and falls back to the encoded text.
     */
    fun getCountriesApiLinkFirebase(): String =
        try {
            val decoded = String(
                Base64.decode(countriesApiLinkFirebase, Base64.DEFAULT),
                Charset.forName("UTF-8")
            )
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas") ?: countriesApiLinkFirebase
        } catch (e: Exception) {
            e.printStackTrace()
            countriesApiLinkFirebase
        }

    fun setshowBannerToReseller(value: Boolean) {
        mmkv.encode("showBannerToReseller", value)
    }

    /**
     * Stores the argument as given and returns MMKV's editor. getDocumentID decodes the value, so
     * it must be in the same Base64 form as the built-in default.
     */
    fun setDocumentID(value: String?): SharedPreferences.Editor? = mmkv.putString("documentID", value)

    fun setDocumentName(value: String?): SharedPreferences.Editor? = mmkv.putString("documentName", value)

    fun getDocumentID(): String {
        // Uses the stored documentID when one is present and the built-in field otherwise.
        val encrypted = mmkv.getString("documentID", documentID) ?: ""
        return try {
            val decoded = String(Base64.decode(encrypted, Base64.DEFAULT), Charset.forName("UTF-8"))
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas")
        } catch (e: Exception) {
            e.printStackTrace()
            // On an exception this returns the still-encoded text rather than empty text, so
            // callers may receive undecoded input.
            encrypted
        }
    }
    fun setDarkWebUrl(value: String?) {
        try {
            val encrypted = Encryption.encryptOrDecrypt(
                String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8")),
                "Ts(Trjslas"
            )
            mmkv.putString("darkWebUrl", encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDarkWebUrl(): String = mmkv.getString("darkWebUrl", "") ?: ""

    /**
     * Works like getDocumentID: stored value or built-in default, Base64-decoded and transformed,
     * with the encoded text returned on failure.
     */
    fun getDocumentName(): String {
        val encrypted = mmkv.getString("documentName", documentName) ?: ""
        return try {
            val decoded = String(Base64.decode(encrypted, Base64.DEFAULT), Charset.forName("UTF-8"))
            Encryption.encryptOrDecrypt(decoded, "Ts(Trjslas")
        } catch (e: Exception) {
            e.printStackTrace()
            encrypted
        }
    }

    /**
     * Remove the given keys
     *
     * @param keys Keys to remove
     */
    fun removeKeys(vararg keys: String) {
        // Deletes each listed key, after which the matching getters fall back to their defaults.
        // For example, removing selectedServerIP makes getSelectedServerIp return "0" again.
        mmkv.removeValuesForKeys(keys)
    }
}
