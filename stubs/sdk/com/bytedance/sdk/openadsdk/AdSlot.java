/* Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.AdSlot: what ad to load for a code id. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final int orientation;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.orientation = builder.orientation;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int width;
        private int height;
        private int orientation = TTAdConstant.VERTICAL;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
