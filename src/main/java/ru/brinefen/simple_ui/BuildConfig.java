package ru.brinefen.simple_ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.brinefen.simple_ui";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "12.10.25";
  public static final int VERSION_CODE = 357;
}
