/*
 * Asks a content provider for a Bundle via ContentResolver.call with method
 * DM_SDK_CONTEXT_SWITCH_PROVIDER and no arguments, and returns null whenever the call throws.
 */
package com.bririvan.sdk.union;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ContextSwitchClient {
    public static Bundle queryContextSwitch(Context context) {
        try {
            Uri uri = Uri.parse("content://com.bririvan.sdk.contextswitch.provider.ContextSwitchProvider");
            return context.getContentResolver().call(uri, "DM_SDK_CONTEXT_SWITCH_PROVIDER", null, null);
        } catch (Throwable unused) {
            return null;
        }
    }
}
