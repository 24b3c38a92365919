package com.bririvan.sdk.timeout;

import java.util.concurrent.TimeUnit;

public class TimeoutConfig {
    public static int requestTimeout = 3500;
    public static int loadTimeout = 3500;
    public static int renderTimeout = 3500;
    public static int bidTimeout = 3500;
    public static int showTimeout = 3500;
    /**
     * Fifty minutes in milliseconds: 50 × 60,000 = 3,000,000.
     */
    public static long cacheExpireMillis = TimeUnit.MINUTES.toMillis(50);
}
