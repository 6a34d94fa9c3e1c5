/* Stand-in for the GDT (Tencent) ad SDK's com.qq.e.ads.nativ.ADSize: an express ad's size in dp, -1 full width, -2 auto height. */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
