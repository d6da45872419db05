// Stand-in for the Pangle (Toutiao) ads SDK's AdSlot (not served here): the request a load gets,
// built with AdSlot.Builder (code id, sizes, ad count, reward, orientation).
package com.bytedance.sdk.openadsdk;

/**
 * Keeps the builder's values only so that describe can print them in a load's log line; build
 * checks nothing, and adCount defaults to 1.
 */
public class AdSlot {
    final String codeId;
    final int adCount;
    final float expressViewWidth;
    final float expressViewHeight;
    final String rewardName;
    final int rewardAmount;
    final int orientation;
    private final boolean supportDeepLink;
    private final int imageWidth;
    private final int imageHeight;
    private final String userId;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.adCount = builder.adCount;
        this.expressViewWidth = builder.expressViewWidth;
        this.expressViewHeight = builder.expressViewHeight;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
        this.orientation = builder.orientation;
        this.supportDeepLink = builder.supportDeepLink;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.userId = builder.userId;
    }

    /**
     * A space follows the code id, which is what lets tests match prefixes such as "codeId=946 ".
     */
    String describe() {
        return "codeId=" + codeId
                + " adCount=" + adCount
                + " expressViewSize=" + expressViewWidth + "x" + expressViewHeight
                + " imageSize=" + imageWidth + "x" + imageHeight
                + " orientation=" + orientation
                + " reward=" + rewardAmount + " " + rewardName
                + " userId=" + userId
                + " supportDeepLink=" + supportDeepLink;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressViewWidth;
        private float expressViewHeight;
        private String rewardName;
        private int rewardAmount;
        private int orientation;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private String userId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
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
