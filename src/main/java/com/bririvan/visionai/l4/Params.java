/*
 * Member-less marker type passed to Factory.createStream as its second argument.
 */
package com.bririvan.visionai.l4;

public interface Params {

}
