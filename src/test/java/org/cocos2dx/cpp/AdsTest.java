/*
 * Drives AppActivity's ad calls into SDKAgent and checks what reached the SDK and the game, using
 * the logcat lines that Launch.sdk and Launch.game collect. Each test launches a fresh activity
 * and clears the log, so every count starts from zero. Before reading the log, tests run the main
 * looper with idle, so any work the activity queued there has run. Banner, native ad and icon
 * placeholders are found by their text in the window's view tree, which is how their position and
 * their removal on hide are checked.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.easygame.commons.SDKAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Launch.launch().get();
        // Drops the lines the launch itself wrote, so each test sees only the lines its own calls
        // produce.
        ShadowLog.clear();
    }

    private static void idle() {
        // Runs every task queued on the main looper; without it, work posted there has not yet
        // happened when the log is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDKAgent lines of one call. */
    private static List<String> sdk(String call) {
        // Matching the call name plus "(" keeps, for example, "showInterstitial" from also
        // catching showInterstitialGift lines.
        return Launch.sdk().stream().filter(line -> line.startsWith(call + "(")).collect(Collectors.toList());
    }

    private List<View> placeholders(String word) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches text as a case-insensitive substring, so each word must be
        // unique among the window's views.
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    private FrameLayout.LayoutParams placeholder(String word) {
        List<View> views = placeholders(word);
        // Exactly one match is required, which also proves that showing again replaced the old
        // view instead of adding a second.
        assertEquals(1, views.size());
        return (FrameLayout.LayoutParams) views.get(0).getLayoutParams();
    }

    private void clickExit(int button) {
        activity.showExitAd();
        // SDKAgent.showExit builds an AlertDialog, so the latest dialog is the exit prompt;
        // clicking a button runs its ExitListener.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void exitAdLeavesOnlyThroughItsExitButton() {
        // No keeps the activity running, Exit then finishes it, and only that positive click may
        // reach SDKAgent.exit, so exactly one exit line is expected.
        clickExit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        clickExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1, sdk("exit").size());
    }

    @Test
    public void interstitialOverloadsReachTheirSdkFormsAndUnknownScenesNone() {
        activity.showInterstitial(1);
        activity.showInterstitial(2, 3);
        activity.showInterstitial(3, true, 1);
        activity.showInterstitial(4, false, 2, 5);
        // Scenes 9 and -1 are expected to give no SDK line, so only four of the six calls appear.
        // The expected list maps scenes 1, 2, 3 and 4 to home, main, pause and exit, and keeps the
        // other arguments in order.
        activity.showInterstitial(9);
        activity.showInterstitial(-1, true, 1, 2);
        idle();
        assertEquals(Arrays.asList("showInterstitial(home)", "showInterstitial(main, 3)",
                "showInterstitial(true, 1, pause)", "showInterstitial(false, 2, exit, 5)"), sdk("showInterstitial"));
    }

    @Test
    public void bannerTakesItsPositionCodeOrTheDefaultAndHides() {
        // Position code 2 is expected as Gravity.TOP, which appears as 48 in the SDK line. Code 0
        // is expected to use the form without gravity, whose placeholder sits at the bottom. Scene
        // 1 becomes home and scene 5 becomes switchin.
        activity.showBanner(2, 1);
        idle();
        assertEquals(Gravity.TOP, placeholder("Ad").gravity);
        activity.showBanner(0, 5);
        idle();
        assertEquals(Gravity.BOTTOM, placeholder("Ad").gravity);
        assertEquals(Arrays.asList("showBanner(48, home)", "showBanner(switchin)"), sdk("showBanner"));
        activity.hideBanner();
        assertTrue(placeholders("Ad").isEmpty());
    }

    @Test
    public void watchedVideoReachesTheGame() {
        activity.showVideo(42);
        // Two calls but one expected onGameVideoWatched line, so one of scenes 42 and 2 must show
        // no video.
        activity.showVideo(2);
        idle();
        assertEquals(Collections.singletonList("onGameVideoWatched()"), Launch.game());
    }

    @Test
    public void offersFinishTasksThatTheTaskRewardPaysOnce() {
        activity.showOffer(1, 2);
        idle();
        // The first offer uses the typed form, with task 1 and scene main, and pays nothing yet.
        assertEquals(Collections.singletonList("showOffer(1, main)"), sdk("showOffer"));
        assertTrue(Launch.game().isEmpty());
        activity.showOffer(7, 3);
        idle();
        // Task type 7 is expected to fall back to the untyped form with scene pause.
        assertEquals("showOffer(pause)", sdk("showOffer").get(1));
        // Both finished offers are expected to arrive together as 2 * 100 = 200 coins in one line,
        // without the test calling exeActiveTaskReward itself.
        assertEquals(Collections.singletonList("onGameTaskFinishReward(" + 2 * SDKAgent.OFFER_TASK_COINS + ")"), Launch.game());
        // A second collect finds no unpaid coins, so the game still has only one line.
        SDKAgent.exeActiveTaskReward();
        assertEquals(1, Launch.game().size());
    }

    @Test
    public void moreGamesReachesTheSdk() {
        activity.showMoreGame(7);
        idle();
        // Scene 7 is expected to reach the SDK as success.
        assertEquals(Collections.singletonList("showMore(success)"), sdk("showMore"));
    }

    @Test
    public void nativeAdRatesBecomePixelsAndNegativeRatesFullScreenCentred() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Rates are fractions of the screen, truncated by the int cast. On a screen 1000 pixels
        // wide, for example, width 0.5 gives 500 and left 0.1 gives 100.
        activity.showNativeAd(0.5f, 0.25f, 0.1f, 0.2f, 1);
        idle();
        FrameLayout.LayoutParams params = placeholder("Native");
        assertEquals((int) (width * 0.5f), params.width);
        assertEquals((int) (height * 0.25f), params.height);
        assertEquals((int) (width * 0.1f), params.leftMargin);
        assertEquals((int) (height * 0.2f), params.topMargin);
        // All rates of -1 are expected to give a full-screen size with x and y -1, which
        // SDKAgent's at turns into CENTER_HORIZONTAL | CENTER_VERTICAL, that is Gravity.CENTER.
        activity.showNativeAd(-1f, -1f, -1f, -1f, 1);
        idle();
        // get(1) is the second showNative line; the first belongs to the earlier call.
        assertEquals("showNative(" + width + ", " + height + ", -1, -1, home)", sdk("showNative").get(1));
        assertEquals(Gravity.CENTER, placeholder("Native").gravity);
        activity.hideNativeAd();
        assertTrue(placeholders("Native").isEmpty());
    }

    @Test
    public void iconClickReachesTheGameAndTheIconHides() {
        activity.showIconAd(0.1f, 0.1f, 0.8f, 0.05f, 2);
        idle();
        // Clicking the placeholder runs the IconClickListener the activity passed to showIcon, and
        // that listener is expected to log onGameIconClicked.
        placeholders("Icon").get(0).performClick();
        assertEquals(Collections.singletonList("onGameIconClicked()"), Launch.game());
        activity.hideIconAd();
        assertTrue(placeholders("Icon").isEmpty());
    }

    @Test
    public void giftShowsForKnownScenesOnly() {
        activity.showGiftAd(0);
        // Scene 0 is expected as gift and scene 9 as unknown, so only one SDK line appears.
        activity.showGiftAd(9);
        idle();
        assertEquals(Collections.singletonList("showInterstitialGift(gift)"), sdk("showInterstitialGift"));
    }

    @Test
    public void isExistAnswersForKnownScenesOnly() {
        assertTrue(activity.isExistInterstitial(1));
        // An unknown scene returns false without asking the SDK, so only two has lines are
        // expected. A known scene returns SDKAgent's loaded state, which is true between onCreate
        // and onDestroy.
        assertFalse(activity.isExistInterstitial(9));
        assertTrue(activity.isExistNativeAd(2, 8));
        // Scene 8 is expected to map to failed; scene -1 is unknown and gives false with no SDK
        // line.
        assertFalse(activity.isExistNativeAd(2, -1));
        assertEquals(Arrays.asList("hasInterstitial(home)", "hasNative(2, failed)"),
                Launch.sdk().stream().filter(line -> line.startsWith("has")).collect(Collectors.toList()));
    }
}
