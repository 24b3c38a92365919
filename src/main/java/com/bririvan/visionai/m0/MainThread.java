/*
 * One shared Handler on the main Looper, so posted tasks run on the UI thread.
 */
package com.bririvan.visionai.m0;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程handler
 *
 */
public class MainThread {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
