/*
 * Enlarges a view's touch target: run reads the child's hit rectangle in its parent's coordinates,
 * pushes every edge outward and installs a TouchDelegate on the parent for the larger area.
 */
package com.bririvan.sdk.misc;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Posted to a button's parent after layout: grows the button's hit rectangle by scaleFactor
 * pixels on every side and lets the parent forward touches there to the button.
 */
public class ClickAreaScaleTask implements Runnable {

    public final View clickArea;
    public final int scaleFactor;
    public final View parent;

    public ClickAreaScaleTask(View clickArea, int scaleFactor, View parent) {
        this.clickArea = clickArea;
        this.scaleFactor = scaleFactor;
        this.parent = parent;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        // getHitRect only returns real bounds after layout, which is why the task is posted rather
        // than run at once.
        clickArea.getHitRect(rect);
        // Example: a 40x40 hit rect at (100,100)-(140,140) with scaleFactor 30 becomes
        // (70,70)-(170,170), a 100x100 area.
        rect.left -= scaleFactor;
        rect.top -= scaleFactor;
        rect.right += scaleFactor;
        rect.bottom += scaleFactor;
        // A parent holds only one TouchDelegate, so a second task on the same parent replaces the
        // first button's enlarged area.
        parent.setTouchDelegate(new TouchDelegate(rect, clickArea));
    }
}
