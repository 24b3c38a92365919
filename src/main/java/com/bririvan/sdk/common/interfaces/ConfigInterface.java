/*
 * Read-only view of the environment mode code, SDK version, and debug and logging flags; SdkConfig
 * implements it over static fields.
 */
package com.bririvan.sdk.common.interfaces;

/**
 * Read access to the SDK's global configuration.
 */
public interface ConfigInterface {
    int getModeCode();

    String getSdkVersion();

    boolean isDebug();

    boolean isShowLog();
}
