package com.bririvan.sdk.timeout;

import java.util.concurrent.TimeUnit;

/**
 * How long each ad format's auction waits for its channels, in milliseconds, and how long a cached
 * ad stays valid. The union config replaces these values.
 */
public class TimeoutConfig {
    public static int splashTimeout = 3500;
    public static int feedTimeout = 3500;
    public static int bannerTimeout = 3500;
    public static int interactionTimeout = 3500;
    public static int rewardVideoTimeout = 3500;
    /**
     * Fifty minutes in milliseconds: 50 × 60,000 = 3,000,000.
     */
    public static long cacheExpireMillis = TimeUnit.MINUTES.toMillis(50);
}
