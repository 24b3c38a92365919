/*
 * Each constant pairs an int code with a lowercase display name, and fromValue turns a stored code
 * back into a constant by scanning values().
 */
package com.bririvan.sdk.env;

/**
 * SDK environment modes. The code picks the request host (see BaseAdLoader); the name is only
 * logged.
 */
public enum EnvironmentMode {
    RELEASE(0, "release"),
    DEBUG(1, "debug"),
    PRE_RELEASE(2, "pre_release");

    public final int code;
    public final String name;

    EnvironmentMode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getValue() {
        return code;
    }

    /**
     * Returns the lowercase field, so PRE_RELEASE gives "pre_release" here while Enum.name() gives
     * "PRE_RELEASE".
     */
    public String getName() {
        return name;
    }

    /**
     * An unknown value maps to RELEASE.
     */
    public static EnvironmentMode fromValue(int value) {
        for (EnvironmentMode mode : values()) {
            if (mode.code == value) {
                return mode;
            }
        }
        // A code such as 5 or -1 therefore selects RELEASE instead of throwing.
        return RELEASE;
    }
}
