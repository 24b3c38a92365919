/*
 * Fills the static resource and package fields of PlatformUtils from the given context. getIdId,
 * getAnimId, getStringId and getDrawableId read those fields and throw NullPointerException until
 * this has run.
 */
package com.bririvan.sdk.misc;

import android.content.Context;

/**
 * Run once the own channel has initialised: keeps the host app's resources and package name,
 * which PlatformUtils' lookups by resource name read.
 */
public class PlatformInitTask implements Runnable {

    public final Context context;

    public PlatformInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PlatformUtils.appResources = context.getResources();
        PlatformUtils.appPackageName = context.getPackageName();
        PlatformUtils.logInfo("聚合SDK资源初始化完成 : " + PlatformUtils.appPackageName);
    }
}
