/*
 * apply updates the in-memory preferences at once and writes them to disk in the background.
 */
package com.bririvan.sdk.misc;

import android.content.SharedPreferences;

/**
 * Saves a preference edit without blocking the caller.
 */
public class PrefEditorUtils {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
