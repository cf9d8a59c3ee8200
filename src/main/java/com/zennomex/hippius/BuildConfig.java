package com.zennomex.hippius;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanshi.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hippius";
  public static final int VERSION_CODE = 10000003;
  public static final String VERSION_NAME = "1.0.3";
}
