// Stand-in for the GDT (Tencent Youlianghui) ads SDK's AdError (not served here): an error code
// and message that the stand-in ads report when they have no ad.
package com.qq.e.comm.util;

/**
 * Lacks the real getErrorCode and getErrorMsg getters.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMsg;
    }
}
