/*
 * Tells callers whether an action repeats too soon, using one static key and timestamp shared by
 * all callers, so only the most recent key is remembered.
 */
package com.bririvan.visionai.chat2;

import com.bririvan.visionai.util.AppUtils;

public class ClickThrottle {
    
    public static long lastClickTime = 0;
    public static int lastClickKey = -1;
    
    /**
     * 判断耗时函数是否为短时间内的多次执行
     *
     * @param key 函数唯一标识，可直接传入函数的唯一 id
     * @param throttleTime 可接受函数的不执行时间长度，在这个点击时间范围内的函数再次执行都是无效的
     */
    public static boolean isRepeatedClick(int key, long throttleTime) {
        long currentTime = System.currentTimeMillis();
        long lastTime = lastClickTime;
        // A rejected call leaves the stored time unchanged: with 500 ms, accepted at 1000 and
        // retried at 1400 and 1600, the 1600 call passes.
        if (lastClickKey == key && lastTime > 0 && currentTime - lastTime < throttleTime) {
            AppUtils.logInfo("短时间内按钮或接口多次执行无效");
            return true;
        }
        lastClickTime = currentTime;
        lastClickKey = key;
        return false;
    }
}
