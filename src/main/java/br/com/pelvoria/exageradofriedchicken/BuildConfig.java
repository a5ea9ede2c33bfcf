package br.com.pelvoria.exageradofriedchicken;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.pelvoria.exageradofriedchicken";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "2.0 CLIENTE_FIEL RELEASE v7.8.3";
}
