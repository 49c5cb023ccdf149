/*
 * Checks the launched activity's start state. The activity is resumed and registered as the static
 * AppActivity instance, showReview opens this package's market page, and the keep-screen-on window
 * flag follows resume and pause.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherActivityFromTheManifestIsResumed() throws Exception {
        AppActivity activity = Launch.launch().get();
        assertTrue(activity.isResumed());
        // getActivity must return this exact instance, not merely one of the same class.
        assertSame(activity, AppActivity.getActivity());
    }

    @Test
    public void showReviewOpensThisPackageInTheMarket() throws Exception {
        AppActivity activity = Launch.launch().get();
        activity.showReview();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.towerdefense.clash.royal.castle", review.getDataString());
    }

    @Test
    public void screenIsKeptOnWhileResumed() throws Exception {
        ActivityController<? extends AppActivity> controller = Launch.launch();
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        controller.pause();
        flags = controller.get().getWindow().getAttributes().flags;
        // Pausing must clear FLAG_KEEP_SCREEN_ON so the screen can sleep while the game is in the
        // background.
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
