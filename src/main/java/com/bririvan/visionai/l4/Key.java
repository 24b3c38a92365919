/*
 * Member-less marker type passed to Factory.createStream and Listener.openSession.
 */
package com.bririvan.visionai.l4;

public interface Key {

}
