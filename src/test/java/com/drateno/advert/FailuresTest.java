package com.drateno.advert;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.config.OnlineConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.drateno.advert.AdTestSupport.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The last failure reaches the game; a type switched off later fails; test mode checks the manifest. */
@RunWith(RobolectricTestRunner.class)
public class FailuresTest {

    @Test
    public void failuresReachTheGameAndTestModeReportsMissingComponents() throws Exception {
        // admob has no adapter in the app; toutiao has no interstitial id
        JSONObject config = AdTestSupport.config(control("toutiao", -1, -1, "admob", -1, -1),
                control("unityads_cn", -1, -1), control("gdt", -1, -1));
        config.getJSONObject("Platform_InterstitialAdConfig").put("toutiao", new JSONObject().put("ad_toutiao_appid", "tt-app"));
        config.remove("Platform_VideoAdConfig"); // video and banner come with their control lists alone
        config.remove("Platform_BannerAdConfig");
        Yodo1Advert.setOnLog(true);
        AdTestSupport ads = new AdTestSupport();
        ads.start(config);
        ads.broadcasts();

        Yodo1Advert.showInterstitial(ads.activity, ads);
        AdTestSupport.run(500);
        assertEquals(Collections.singletonList("failed:ADVERT_ERROR_LOADED_FAILED"), ads.take());
        assertEquals(Arrays.asList("ShowFailed:toutiao", "ShowFailed:admob"), ads.broadcasts());

        // test mode: every adapter's network components are checked against the manifest
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < 1000 && missing.size() < 6; i++) {
            AdTestSupport.run(50);
            missing.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Yodo1IntegrationHelper")) {
                missing.add(item.msg);
            }
        }
        assertTrue(missing.toString(), missing.containsAll(Arrays.asList(
                "com.qq.e.ads.ADActivity - MISSING", "com.qq.e.comm.DownloadService - MISSING",
                "com.unity3d.ads.adunit.AdUnitActivity - MISSING", "com.unity3d.ads.adunit.AdUnitSoftwareActivity - MISSING")));

        // the video type is switched off in a later config
        config.put("Platform_VideoAdMasterSwitch", "off");
        AdTestSupport.serve(config);
        Yodo1Advert.onResume(ads.activity);
        for (int i = 0; i < 1000 && !"off".equals(OnlineConfig.getInstance().getConfigValue("Platform_VideoAdMasterSwitch", "")); i++) {
            AdTestSupport.run(50);
        }
        Yodo1Advert.showVideo(ads.activity, ads);
        assertEquals(Collections.singletonList("failed:ADVERT_ERROR_SWITCHCLOSE"), ads.take());
    }
}
