package com.oblatia.youzijie;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.oblatia.youzijie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product64";
  public static final int VERSION_CODE = 95;
  public static final String VERSION_NAME = "3.9.0";
}
