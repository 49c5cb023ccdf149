/*
 * Checks that level, player-level and Adjust event calls on the activity reach Umeng and Adjust,
 * reading back what those libraries record rather than intercepting the calls. Umeng is read from
 * its shared preferences and Adjust from its logcat output. Both are written on the libraries' own
 * threads, so await polls for them before each assertion.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.ILogger;
import com.adjust.sdk.LogLevel;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Objects;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /** Waits up to ten seconds for the libraries' own threads to record something. */
    static void await(BooleanSupplier recorded) throws InterruptedException {
        // Up to 100 tries, 100 ms apart. It returns quietly on timeout, so every caller must still
        // assert the condition afterwards.
        for (int i = 0; i < 100 && !recorded.getAsBoolean(); i++)
            Thread.sleep(100);
    }

    /** What Umeng has recorded under key in its preferences file, once it writes them at a pause. */
    static Object umeng(Activity activity, String file, String key, Object expected) throws InterruptedException {
        UMGameAgent.onResume(activity);
        UMGameAgent.onPause(activity);
        await(() -> Objects.equals(expected, activity.getSharedPreferences(file, 0).getAll().get(key)));
        // The value is read again after waiting, so on timeout the assertion reports what is
        // actually stored, not the expected value.
        return activity.getSharedPreferences(file, 0).getAll().get(key);
    }

    @Test
    public void levelsReachTheAdSdkAndUmengUnderPaddedNames() throws Exception {
        AppActivity activity = Launch.launch().get();
        activity.setLevel(7);
        // setLevel goes straight to the ad SDK, so its line can be asserted at once without
        // waiting.
        assertTrue(Launch.sdk().contains("setLevel(7)"));
        activity.startLevel(12);
        activity.finishLevel(12);
        activity.startLevel(1234);
        activity.failLevel(1234);
        activity.startLevel(7);
        // Only the last started level, 7, is read back, expected zero-padded as level-007.
        assertEquals("level-007", umeng(activity, "um_g_cache", "stat_game_level", "level-007"));
        // Umeng warns of a finish or fail whose name is not the started level's.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().noneMatch(log -> log.msg.contains("before startLevel")));
    }

    @Test
    public void achieveLevelBecomesUmengsPlayerLevel() throws Exception {
        AppActivity activity = Launch.launch().get();
        activity.uploadAchieveLevel(12);
        assertEquals("12", umeng(activity, "umeng_general_config", "userlevel", "12"));
    }

    @Test
    public void adjustEventsAreQueuedWithAndWithoutRevenue() throws Exception {
        ILogger logger = AdjustFactory.getLogger();
        // Set to DEBUG and locked before launch, so later Adjust setup during the launch cannot
        // lower the level, and the queued events are logged.
        logger.setLogLevel(LogLevel.DEBUG, false);
        logger.lockLogLevel();
        AppActivity activity = Launch.launch().get();
        activity.uploadAdjustEvent("abc123");
        activity.uploadAdjustEvent("def456", "USD", 0.99f);
        BooleanSupplier both = () -> {
            String added = ShadowLog.getLogsForTag("Adjust").toString();
            // The revenue 0.99f is expected in the log as 0.99000, followed by its currency.
            return added.contains("(event'abc123')") && added.contains("(event(0.99000 USD, 'def456'))");
        };
        await(both);
        assertTrue(both.getAsBoolean());
    }
}
