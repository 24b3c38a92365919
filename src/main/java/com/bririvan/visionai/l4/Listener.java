/*
 * Callback contract combining session opening, state and readiness queries, event handling, and
 * message, text and start notifications.
 */
package com.bririvan.visionai.l4;

public interface Listener {

    com.bririvan.visionai.g4.Connection openSession(Key key);

    com.bririvan.visionai.j4.Element getState();

    boolean isActive();

    boolean isReady();

    boolean handleEvent(com.bririvan.visionai.j4.Element event);

    void onMessage(com.bririvan.visionai.k4.Message message);

    void onText(CharSequence text);

    void onStart();
}
