/* Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTAdConstant: the screen orientations of an ad slot. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
}
