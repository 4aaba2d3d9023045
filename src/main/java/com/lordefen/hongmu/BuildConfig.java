package com.lordefen.hongmu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lordefen.hongmu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hongmu";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.7.5";
  public static final String wx_appId = "WX_APP_ID";
  public static final String qq_appId = "QQ_APP_ID";
  public static final String wb_appId = "WB_APP_ID";
  public static final String customer_account = "demoacct";
  public static final String app_name = "红木e家";
}
