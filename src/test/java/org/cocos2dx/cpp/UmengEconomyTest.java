package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Umeng counts game events in the preferences of the first context it is given, so this class
 * has one test and its own fork.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengEconomyTest {
    @Test
    public void propCoinAndRewardUploadsAreCountedByUmeng() throws Exception {
        AppActivity activity = Launch.launch().get();
        activity.uploadPropUsed(5, 2, 1.5f);
        activity.uploadPropBought(6, 3, 2.5f);
        activity.uploadCoinBought(0.99f, 1, 100f);
        activity.uploadCoinBought(1.99f, 2, 7, 4, 3.5f);
        activity.uploadRewardInfo(50f, 3);
        activity.uploadRewardInfo(9, 1, 4.5f, 4);
        // Six events, and a purchase event more for each pay or bonus that names a prop.
        assertEquals(8, AnalyticsTest.umeng(activity, "umeng_general_config", "gkvc", 8));
    }
}
