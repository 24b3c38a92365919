/*
 * Read-only accessors the app draws from: text, image URLs and logo, the action kind, and the
 * app's name, package, version, size, developer and policy page URLs.
 */
package com.bririvan.sdk.platform.interfaces.nativead;

import java.util.List;

/**
 * Content of a self-rendered (native) feed ad.
 */
public interface DMFeedMaterial {
    int getMaterialType();

    String getTitle();

    String getDesc();

    String getAdWords();

    String getAdSource();

    List<String> getImgUrlList();

    String getAdLogoUrl();

    /**
     * 1 landing page, 2 download, 3 deeplink, 4 mini program.
     */
    int getAdActionType();

    String getAppName();

    String getAppPackageName();

    String getAppVersion();

    long getAppSize();

    String getAppDeveloper();

    String getAppPrivacyUrl();

    String getAppPermissionUrl();

    String getAppIntroductionUrl();
}
