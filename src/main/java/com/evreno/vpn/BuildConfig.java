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
}
