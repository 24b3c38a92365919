/*
 * A stateless arithmetic helper; int overflow wraps silently.
 */
package com.bririvan.visionai.hash;

/**
 * The hash step of generated protobuf code.
 */
public class HashCombiner {

    /**
     * One step of a generated hashCode: combine(hash, 37, fieldNumber, 53) is
     * (37 * hash + fieldNumber) * 53.
     */
    public static int combine(int hash, int multiplier, int fieldNumber, int factor) {
        // For hash 1 and fieldNumber 2: (37 * 1 + 2) * 53 = 39 * 53 = 2067.
        return (multiplier * hash + fieldNumber) * factor;
    }
}
