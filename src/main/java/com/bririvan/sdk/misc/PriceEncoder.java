/*
 * Turns a price string into Base64 text built from its UTF-8 bytes; a null price throws.
 */
package com.bririvan.sdk.misc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a price for the {PRICE} macro of tracking URLs: URL-safe Base64 without padding, so
 * the result needs no further escaping.
 */
public class PriceEncoder {

    public static String encode(String price) {
        // Example: price 1 (byte 0x31) encodes to MQ, where padding would have added ==. NO_WRAP
        // keeps even long values on one line.
        return Base64.encodeToString(price.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
