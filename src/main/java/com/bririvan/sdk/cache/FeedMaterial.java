/*
 * A plain data holder that implements DMFeedMaterial. Callers assign the public fields directly,
 * and each interface getter returns its field unchanged.
 */
package com.bririvan.sdk.cache;

import com.bririvan.sdk.platform.interfaces.nativead.DMFeedMaterial;

import java.util.List;

/**
 * No field is validated or defaulted except actionType. An unset string or list field comes back
 * as null, and an unset number as 0.
 */
public class FeedMaterial implements DMFeedMaterial {

    /**
     * Returned as-is by getMaterialType and defaults to 0 when unset.
     */
    public int materialType;
    public String title;
    public String desc;
    public String adWords;
    public String adSource;
    /**
     * getImgUrlList returns this same list object, so changes made through the getter's result
     * also show up here.
     */
    public List<String> imgUrlList;
    public String adLogoUrl;
    public String appName;
    public String appPackageName;
    public String appVersion;
    public String appDeveloper;
    /**
     * Stored as a long and returned unchanged by getAppSize; no unit is applied.
     */
    public long appSize;
    public String appPrivacyUrl;
    public String appPermissionUrl;
    public String appIntroductionUrl;
    /**
     * The only field with a non-zero default: getAdActionType returns 1 unless a caller assigns
     * another value.
     */
    public int actionType = 1;

    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getAdWords() {
        return adWords;
    }

    @Override
    public String getAdSource() {
        return adSource;
    }

    @Override
    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    @Override
    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    @Override
    public int getAdActionType() {
        return actionType;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppPackageName() {
        return appPackageName;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public long getAppSize() {
        return appSize;
    }

    @Override
    public String getAppDeveloper() {
        return appDeveloper;
    }

    @Override
    public String getAppPrivacyUrl() {
        return appPrivacyUrl;
    }

    @Override
    public String getAppPermissionUrl() {
        return appPermissionUrl;
    }

    @Override
    public String getAppIntroductionUrl() {
        return appIntroductionUrl;
    }

    @Override
    public String toString() {
        // String fields print in single quotes and null fields print as the text null. imgUrlList
        // prints through the list's own toString.
        return "FeedMaterial{" +
                "materialType=" + materialType +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", adWords='" + adWords + '\'' +
                ", adSource='" + adSource + '\'' +
                ", imgUrlList=" + imgUrlList +
                ", adLogoUrl='" + adLogoUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appDeveloper='" + appDeveloper + '\'' +
                ", appSize=" + appSize +
                ", appPrivacyUrl='" + appPrivacyUrl + '\'' +
                ", appPermissionUrl='" + appPermissionUrl + '\'' +
                ", appIntroductionUrl='" + appIntroductionUrl + '\'' +
                '}';
    }
}
