/*
 * Filled by the touch and layout handlers and read when a click is reported; one instance is
 * reused across the clicks of one rendered ad.
 */
package com.bririvan.sdk.bean;

/**
 * One ad click as the click tracking URLs report it: the touch coordinates (view pixels and raw
 * screen dip), the ad view's size in dip and the interaction type sld (0 a tap, 2 a shake).
 */
public class AdClickInfo {
    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public int rDownX;
    public int rDownY;
    public int rUpX;
    public int rUpY;
    public int width;
    public int height;
    public int sld;

    /**
     * Clears the touch coordinates before a click that no touch raised (a shake); the view size
     * stays.
     */
    public void reset() {
        // sld is not touched, so the caller sets it after the reset, as the splash shake does with
        // 2.
        downX = 0;
        downY = 0;
        upX = 0;
        upY = 0;
        rDownX = 0;
        rDownY = 0;
        rUpX = 0;
        rUpY = 0;
    }
}
