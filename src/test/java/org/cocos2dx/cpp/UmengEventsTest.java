package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Umeng counts custom events in the preferences of the first context it is given, so this class
 * has one test and its own fork.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengEventsTest {
    @Test
    public void customEventsInTheirThreeFormsAreCountedByUmeng() throws Exception {
        AppActivity activity = Launch.launch().get();
        activity.uploadUMengEvent("win");
        activity.uploadUMengEvent("win", "castle");
        activity.uploadUMengEvent("win", "hero", "archer", "wave", "12");
        assertEquals(3, AnalyticsTest.umeng(activity, "umeng_general_config", "ekvc", 3));
    }
}
