/*
 * Shared Handler bound to the main looper, for posting work onto the UI thread.
 */
package com.bririvan.visionai.chat2;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
