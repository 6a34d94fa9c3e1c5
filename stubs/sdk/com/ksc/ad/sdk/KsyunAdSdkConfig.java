/* Stand-in for the Ksyun (Jinshanyun) ad SDK's com.ksc.ad.sdk.KsyunAdSdkConfig: the SDK's settings. */
package com.ksc.ad.sdk;

public class KsyunAdSdkConfig {
    boolean showCloseBtnOfRewardVideo = true;
    int closeBtnComingTimeOfRewardVideo;

    public void setSdkEnvironment(int environment) {
    }

    public void setShowCloseBtnOfRewardVideo(boolean show) {
        this.showCloseBtnOfRewardVideo = show;
    }

    public void setCloseBtnComingTimeOfRewardVideo(int seconds) {
        this.closeBtnComingTimeOfRewardVideo = seconds;
    }

    public void setEnabeSdkRequestPermission(boolean enabled) {
    }
}
