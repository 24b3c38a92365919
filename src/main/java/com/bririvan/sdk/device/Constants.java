/*
 * Each interval exists under two names with the same value. Config refresh is 30 min (1,800,000
 * ms), the heartbeat is 5 min (300,000 ms), and the permission retry delay is 48 h (172,800,000
 * ms).
 */
package com.bririvan.sdk.device;

import java.util.concurrent.TimeUnit;

/**
 * Intervals of the SDK's scheduled work, in milliseconds.
 */
public class Constants {
    /*聚合SDK配置定时请求间隔*/
    public static final long CONFIG_REQUEST_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    public static final long configRefreshInterval = CONFIG_REQUEST_INTERVAL;

    /*心跳间隔*/
    public static final long HEARTBEAT_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    public static final long heartbeatInterval = HEARTBEAT_INTERVAL;

    /*权限申请未通过时,下次可以再申请的间隔*/
    public static final long PERMISSION_RETRY_DELAY = TimeUnit.HOURS.toMillis(48);
}
