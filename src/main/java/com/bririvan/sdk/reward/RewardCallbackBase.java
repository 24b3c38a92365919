/*
 * success tells whether the reward request went through; message gives the detail.
 */
package com.bririvan.sdk.reward;

/**
 * Result of the reward (incentive) request of a reward video.
 */
public interface RewardCallbackBase {
    void onResult(boolean success, String message);
}
