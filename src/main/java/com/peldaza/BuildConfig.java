package com.peldaza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.My.Filter.Cam.Photo.Effects";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comMyFilterCamPhotoEffects";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0";
}
