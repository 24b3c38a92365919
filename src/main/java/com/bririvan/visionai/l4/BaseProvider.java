/*
 * Abstract Factory base that adds no members; subclasses must still implement createStream.
 */
package com.bririvan.visionai.l4;

public abstract class BaseProvider implements Factory {
}
