/*
 * Single touch listener instance that lets ChatUtils hide the keyboard on touch, then returns
 * false so the view still handles the event normally.
 */
package com.bririvan.visionai.chat2;

import android.view.MotionEvent;
import android.view.View;

public final class PassThroughTouchListener implements View.OnTouchListener {
    
    public static final PassThroughTouchListener INSTANCE = new PassThroughTouchListener();
    
    private PassThroughTouchListener() {
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ChatUtils.onTouchHideKeyboard(v, event);
        return false;
    }
}
