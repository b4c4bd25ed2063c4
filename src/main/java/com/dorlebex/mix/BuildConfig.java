package com.dorlebex.mix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.m7.downloads";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 20040;
  public static final String VERSION_NAME = "3.0.7";
}
