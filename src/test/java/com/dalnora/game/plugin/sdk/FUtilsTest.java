package com.dalnora.game.plugin.sdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FUtilsTest {
    @Test
    public void pluginConfigGivesTheSlotOfASiteAndNoneForAnUnknownSite() {
        Context context = RuntimeEnvironment.getApplication();
        FSlot slot = FUtils.findAdSlotBySite(context, "reward_main");
        assertEquals("slot_reward_1", slot.getSlotId());
        assertEquals(3, slot.getAdType());
        assertNull(FUtils.findAdSlotBySite(context, "unknown_site"));
    }
}
