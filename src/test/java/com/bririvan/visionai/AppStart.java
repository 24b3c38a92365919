/*
 * Renders the app's first screen without a device. Every window root from StandIns.windows is
 * drawn in order onto one black, screen-sized ARGB bitmap, so later windows cover earlier ones.
 * The bitmap is then saved as a lossless PNG.
 */
package com.bririvan.visionai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README "Start"): starts both stand-in servers, launches the manifest's
 * launcher activity, lets the main looper run until the first screen settles, prints the texts
 * of the shown windows and writes target/screen.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Robolectric.buildActivity(com.bririvan.visionai.ui.activity.SplashActivity.class).setup();
        StandIns.settle(3000);
        System.out.println("== Windows' texts ==");
        for (String text : StandIns.texts()) {
            System.out.println(text);
        }
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Sized from the application's display metrics, so the image has the screen's size and not
        // a window's.
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        for (View root : StandIns.windows()) {
            // Saving and restoring for each window keeps one dialog's translation from shifting
            // the windows drawn after it.
            int save = canvas.save();
            // Windows smaller than the screen (dialogs) are centred on it, dimming what is behind.
            if (root.getWidth() < metrics.widthPixels || root.getHeight() < metrics.heightPixels) {
                canvas.drawColor(0x99000000);
                // For example, a 600x400 dialog on a 1080x1920 screen is moved by (240, 760).
                canvas.translate((metrics.widthPixels - root.getWidth()) / 2f, (metrics.heightPixels - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        // A relative path, resolved against the run's working directory; an existing file is
        // overwritten.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen: " + png.getAbsolutePath() + " ==");
    }
}
