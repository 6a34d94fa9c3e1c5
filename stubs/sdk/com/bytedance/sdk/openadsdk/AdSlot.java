/* Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.AdSlot: what ad to load for a code id. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
