/*
 * Saves SharedPreferences edits through apply(), looked up once by reflection, falling back to
 * commit() when the method is absent or invoking it throws.
 */
package com.bririvan.visionai.chat2;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class PrefsEditorHelper {
    
    public static final Method applyMethod;
    
    static {
        Method m = null;
        try {
            // 反射获取 apply() 方法
            m = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            // 找不到 apply()，保持 null
        }
        applyMethod = m;
    }
    
    public static void applyOrCommit(SharedPreferences.Editor editor) {
        try {
            if (applyMethod != null) {
                // On success the write is queued asynchronously and commit() is skipped; any
                // reflection failure falls through to the synchronous commit().
                applyMethod.invoke(editor);
                return;
            }
        } catch (Exception ignored) {
            // 反射调用失败时改用 commit()
        }
        
        // 兜底：使用同步写入
        editor.commit();
    }
}
