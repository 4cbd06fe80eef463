package com.valvalio.njlotto;

/**
 * 自动生成的BuildConfig，不需要修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valvalio.njlotto";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.14";
  public static final int VERSION_CODE = 28;
}
