package com.evreno.vpn;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.evreno.vpn";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 2;

  public static final String VERSION_NAME = "1.0.2";

  /**
   * Firestore collection and document that hold this build's configuration.
   */
  public static final String FIRESTORE_COLLECTION = "aceplusmeta";

  public static final String FIRESTORE_DOCUMENT = "en3SqFCA3KEapbBhO4SE";

  /**
   * Prefix of this build's PIN-login usernames.
   */
  public static final String PIN_USERNAME_PREFIX = "HR4722-";

  /**
   * Numeric ID of the reseller this build belongs to.
   */
  public static final int RESELLER_ID = 722;

  /**
   * Level of this build's reseller in the reseller hierarchy.
   */
  public static final int RESELLER_LEVEL = 4;

  /**
   * How sign-up requests are verified.
   */
  public static final String SIGNUP_VERIFICATION_TYPE = "otp";

  /**
   * Whether the build bundles the sing-box core.
   */
  public static final Boolean HAS_SINGBOX = true;

  /**
   * AES-256-GCM key (hex) of this deployment's sing-box server configs.
   */
  public static final String SINGBOX_CONFIG_KEY = "b8023bce7a78e0aaac9a231d12d2014456a26d4237ce96b6c1a2e2b0f9b986db";
}
