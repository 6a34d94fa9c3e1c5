/* Stand-in for the GDT (Tencent) ad SDK's com.qq.e.ads.cfg.VideoOption: how video in an express ad plays. */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
