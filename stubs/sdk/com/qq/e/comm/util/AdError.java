/* Stand-in for the GDT (Tencent) ad SDK's com.qq.e.comm.util.AdError: why a load failed. */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
