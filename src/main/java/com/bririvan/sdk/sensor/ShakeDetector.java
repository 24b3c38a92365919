/*
 * The constructor looks up the sensor service and the gyroscope once; without either, start() only
 * logs and the helper stays idle. start() registers for gyroscope events at game rate, and
 * onSensorChanged turns angular speed into per-axis angles. A hit calls stop() before the
 * listener. running mirrors the registration, and released makes cancel() final, so later start()
 * and resume() calls return at once.
 */
package com.bririvan.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bririvan.sdk.misc.PlatformUtils;

/**
 * 陀螺仪管理器: the shake ("摇动或点击") helper of an ad. While started it listens to the
 * gyroscope and, once the user turns the phone by at least the sensitivity value in degrees on
 * one axis within one second, calls the listener once and stops; start() or resume() arms it
 * again. The sensitivity is the ad type's default and can be replaced by the server config
 * through start(int, String). cancel()/release() end it for good.
 */
public class ShakeDetector implements SensorEventListener {

    /** The turn must happen within this time, so slow changes of the hand's angle never count. */
    private static final long WINDOW_NANOS = 1000000000L;

    public interface ShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private final Sensor gyroscope;
    private final String tag;
    private ShakeListener listener;
    private int sensitivity;
    private boolean running;
    private boolean released;

    private final float[] angles = new float[3];
    private long lastTimestamp;
    private long windowStart;

    public ShakeDetector(Context context, int sensitivity, String tag, ShakeListener listener) {
        this.sensitivity = sensitivity;
        this.tag = tag;
        this.listener = listener;
        this.sensorManager = context != null
                ? (SensorManager) context.getSystemService(Context.SENSOR_SERVICE) : null;
        this.gyroscope = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
    }

    /**
     * Applies the sensitivity from the server config; a running helper goes on with the new value.
     */
    public void start(int sensitivity, String tag) {
        // Only the field changes and the registration is untouched; the log uses the passed tag,
        // not the field.
        this.sensitivity = sensitivity;
        PlatformUtils.logInfo(tag + "陀螺仪灵敏度设置为 : " + sensitivity);
    }

    public void start() {
        if (released || running) {
            return;
        }
        if (gyroscope == null) {
            PlatformUtils.logError(tag + "设备不支持陀螺仪,无法开启摇一摇");
            return;
        }
        clearAngles();
        // registerListener can return false; running then stays false, so stop() skips
        // unregistering and onSensorChanged ignores events.
        running = sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (running) {
            sensorManager.unregisterListener(this);
            running = false;
        }
    }

    public void pause() {
        stop();
    }

    public void resume() {
        start();
    }

    public void cancel() {
        stop();
        released = true;
        // Clearing the listener means an event handled after cancel cannot reach onShake.
        listener = null;
    }

    public void release() {
        cancel();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!running || event.values == null || event.values.length < 3) {
            return;
        }
        // The first event after start, and the first event once the window is over a second old,
        // only set the baseline time. The angles restart from zero, so a turn spread over more
        // than a second never reaches the threshold.
        if (lastTimestamp == 0 || event.timestamp - windowStart > WINDOW_NANOS) {
            clearAngles();
            lastTimestamp = event.timestamp;
            windowStart = event.timestamp;
            return;
        }
        // Angular speed (rad/s) times the time since the last event gives the turn in this step.
        float dt = (event.timestamp - lastTimestamp) / 1000000000f;
        lastTimestamp = event.timestamp;
        // Worked example: at 1.0 rad/s around one axis with events 20 ms apart, each step adds
        // about 1.15 degrees, so a sensitivity of 30 is reached on the 27th step, after about 0.54
        // s.
        for (int i = 0; i < 3; i++) {
            angles[i] += Math.toDegrees(event.values[i] * dt);
            // Angles are signed, so turning one way and back cancels out; a sensitivity of 0 or
            // less never triggers.
            if (sensitivity > 0 && Math.abs(angles[i]) >= sensitivity) {
                PlatformUtils.logInfo(tag + "摇一摇触发,转动角度 = " + Math.abs(angles[i]));
                // Stopping first makes the detector fire once per arming; since running is then
                // false, onShake may call start() again to re-arm.
                stop();
                ShakeListener l = listener;
                if (l != null) {
                    l.onShake();
                }
                return;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void clearAngles() {
        angles[0] = 0;
        angles[1] = 0;
        angles[2] = 0;
        lastTimestamp = 0;
        windowStart = 0;
    }
}
