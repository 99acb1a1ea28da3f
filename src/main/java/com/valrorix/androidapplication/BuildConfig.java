package com.valrorix.androidapplication;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valrorix.androidapplication";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 164;
  public static final String VERSION_NAME = "4.40.2";
  public static final Boolean CONFIG_PROD = true;
  public static final Boolean DFP_TEST = false;
  public static final Boolean END_API_QA = DFP_TEST;
  public static final Boolean PIANO_ENABLED = CONFIG_PROD;
}
