/*
 * Three named suspension states, declared as constants with no behaviour.
 */
package com.bririvan.visionai.coroutine;

public enum SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
