/*
 * Implements ConfigInterface over static fields, so the singleton and any other instance share one
 * set of values and every setter takes effect process-wide. The defaults are a release build with
 * logging off and all ad and collection switches on. The switches, location and permission list
 * are public statics with no accessors here, so other code assigns them directly.
 */
package com.bririvan.sdk.config;

import android.content.Context;
import android.location.Location;

import com.bririvan.sdk.common.interfaces.ConfigInterface;
import com.bririvan.sdk.env.EnvironmentMode;

import java.util.ArrayList;
import java.util.List;

/*********************************************************************************
 * @Description: SDK配置实现类
 *********************************************************************************/
public class SdkConfig implements ConfigInterface {

    /*SDK版本号*/
    public static String sdkVersion = "1.0.0";

    /*SDK环境模式*/
    public static int modeCode = EnvironmentMode.RELEASE.code;

    /*全局Context*/
    public static Context context;

    /*是否是Debug版本, 默认是release版本*/
    public static boolean debug = false;

    /*是否显示日志, 默认不显示*/
    public static boolean showLog = false;

    /*广告开关状态*/
    public static boolean adEnabled = true;

    /*闪屏开关状态*/
    public static boolean splashEnabled = true;

    /*视频开关状态*/
    public static boolean videoEnabled = true;

    /*设备信息采集开关状态*/
    public static boolean deviceInfoEnabled = true;

    /*位置信息*/
    public static Location location;

    /*权限列表*/
    public static List<String> permissions = new ArrayList<>();

    /**
     * The holder creates the instance lazily on first getInstance(). All state lives in static
     * fields, so every instance reads and writes the same values.
     */
    public static class Holder {
        public static SdkConfig instance = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return Holder.instance;
    }

    @Override
    public int getModeCode() {
        // Codes that are not EnvironmentMode values are returned unchanged;
        // EnvironmentMode.fromValue maps them to RELEASE.
        return modeCode;
    }

    /**
     * This writes the static field, so every caller of getModeCode sees the new value.
     */
    public void setModeCode(int modeCode) {
        SdkConfig.modeCode = modeCode;
    }

    @Override
    public String getSdkVersion() {
        // sdkVersion is public and not final, so this returns whatever was last assigned, starting
        // with the literal above.
        return sdkVersion;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the application context is stored, so this static field never holds a short-lived
     * Activity. A null argument is ignored and leaves the previous context in place.
     */
    public void setContext(Context context) {
        if(context != null) {
            SdkConfig.context = context.getApplicationContext();
        }
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public boolean isShowLog() {
        return showLog;
    }

    public void setDebug(boolean debug) {
        // The debug flag is independent of showLog and modeCode, so setting it neither turns on
        // logging nor changes the environment.
        SdkConfig.debug = debug;
    }

    public void setShowLog(boolean showLog) {
        // Logging is governed by this flag alone; debug does not imply it.
        SdkConfig.showLog = showLog;
    }
}
