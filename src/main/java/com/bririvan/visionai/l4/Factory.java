/*
 * Creates a stream for a given key and parameter set.
 */
package com.bririvan.visionai.l4;

public interface Factory {

    com.bririvan.visionai.g4.Stream createStream(Key key, Params params);

}
