/* Stand-in for the Ksyun (Jinshanyun) ad SDK's com.ksc.ad.sdk.KsyunAdSdkConfig: the SDK's settings. */
package com.ksc.ad.sdk;

public class KsyunAdSdkConfig {
    int sdkEnvironment;
    boolean showCloseBtnOfRewardVideo = true;
    int closeBtnComingTimeOfRewardVideo;
    boolean sdkRequestPermission = true;

    public void setSdkEnvironment(int environment) {
        this.sdkEnvironment = environment;
    }

    public void setShowCloseBtnOfRewardVideo(boolean show) {
        this.showCloseBtnOfRewardVideo = show;
    }

    public void setCloseBtnComingTimeOfRewardVideo(int seconds) {
        this.closeBtnComingTimeOfRewardVideo = seconds;
    }

    public void setEnabeSdkRequestPermission(boolean enabled) {
        this.sdkRequestPermission = enabled;
    }
}
