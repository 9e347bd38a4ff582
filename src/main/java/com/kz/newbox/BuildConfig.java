package com.kz.newbox;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kz.newbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "v.1.0";
    public static final String A_KEY = "YOUR_A_KEY";
  public static final String API_VERSION = "v.1.0";
  public static final String BASE_API = "http://www.api.example/";
  public static final String H_MAC = "HmacSHA1";
  public static final String SAFE_CODE = "YOUR_SAFE_CODE";
  public static final String SECRE_KEY = "YOUR_SECRET_KEY";
}
