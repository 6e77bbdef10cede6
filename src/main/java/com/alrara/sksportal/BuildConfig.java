package com.alrara.sksportal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrara.sksportal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "v1.0.0";
  public static final String SERVER_URL = "https://backend.example";
  public static final String WANSET_URL = "https://setup.example";
}
