/*
 * Holds one public, mutable Android Context reference, null until assigned.
 */
package com.bririvan.visionai.l3;

import android.content.Context;

/**
 * 上下文持有类
 */
public class ContextHolder {

    public Context context = null;
}
