/*
 * A single process-wide value; it is not final, so any code can reassign it.
 */
package com.bririvan.visionai.g0;

/**
 * The store channel the app is distributed through, sent in every request header.
 */
public class StoreChannel {

    public static String appStore = "official";
}
