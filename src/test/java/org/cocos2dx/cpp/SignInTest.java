/*
 * Checks Play Games sign-in at launch and from the leaderboard button, using Robolectric's
 * AccountManager with or without a Google account. The result is read from the last Game log line,
 * onGameSignInSuccessed with true or false.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.games.Games;
import com.towerdefense.clash.royal.castle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static void addGoogleAccount() {
        // A com.google account in the shadow AccountManager is what lets sign-in succeed in these
        // tests.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@example.com", "com.google"));
    }

    private static String lastGameLine() {
        List<String> game = Launch.game();
        // Only the last line counts, so earlier game lines do not matter; an empty log throws
        // IndexOutOfBoundsException.
        return game.get(game.size() - 1);
    }

    @Test
    public void signInAtStartWithAnAccountSucceeds() throws Exception {
        addGoogleAccount();
        Launch.launch();
        assertEquals("onGameSignInSuccessed(true)", lastGameLine());
    }

    @Test
    public void signInAtStartWithoutAnAccountFails() throws Exception {
        Launch.launch();
        assertEquals("onGameSignInSuccessed(false)", lastGameLine());
    }

    @Test
    public void leaderboardShowsTheBestSubmittedScore() throws Exception {
        addGoogleAccount();
        AppActivity activity = Launch.launch().get();
        activity.submitScore(500);
        // 500 is submitted before 300, and the intent must still carry 500, so a lower score must
        // not replace the best.
        activity.submitScore(300);
        activity.showLeaderboard();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard screen is expected under request code 100.
        assertEquals(100, started.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_coins_leaderboard),
                started.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
        assertEquals(500, started.intent.getLongExtra(Games.Leaderboards.EXTRA_SCORE, 0));
    }

    @Test
    public void leaderboardWithoutAnAccountAddsOneAndSignsIn() throws Exception {
        AppActivity activity = Launch.launch().get();
        activity.showLeaderboard();
        ShadowActivity.IntentForResult addAccount = shadowOf(activity).getNextStartedActivityForResult();
        // Without an account, the leaderboard button opens the system's add-account screen
        // instead.
        assertEquals(Settings.ACTION_ADD_ACCOUNT, addAccount.intent.getAction());
        ShadowLog.clear();
        shadowOf(activity).receiveResult(addAccount.intent, Activity.RESULT_CANCELED, null);
        assertEquals("onGameSignInSuccessed(false)", lastGameLine());

        activity.showLeaderboard();
        addAccount = shadowOf(activity).getNextStartedActivityForResult();
        // The account is added before the OK result arrives, as the add-account screen would do,
        // so the sign-in that follows finds it and succeeds.
        addGoogleAccount();
        ShadowLog.clear();
        shadowOf(activity).receiveResult(addAccount.intent, Activity.RESULT_OK, null);
        assertEquals("onGameSignInSuccessed(true)", lastGameLine());
    }
}
