package com.bririvan.visionai.k4;

/**
 * Marker type of the l4 listener and factory interfaces; it declares no members.
 */
public interface Message {
}
