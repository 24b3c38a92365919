/*
 * Each constant carries the integer sent in the loss report; BUY_THROUGH_OTHER_CHANNEL sends 1.
 */
package com.bririvan.sdk.common.code;

/**
 * Reason codes sent with a lost bid; the code replaces {ERROR_CODE} in the loss URL.
 */
public enum DMAdBiddingCode {
    /*其他渠道竞价胜出*/
    BUY_THROUGH_OTHER_CHANNEL(1);

    public final int code;

    DMAdBiddingCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
