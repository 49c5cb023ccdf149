/*
 * Stand-in for Play Games services (a service that is not rebuilt here): the games API and its
 * leaderboards, which keep the best score of each leaderboard id on the device.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api API = new Api();

    private Games() {
    }

    public static final class Leaderboards {
        public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
        public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
        public static final String EXTRA_SCORE = "score";

        private Leaderboards() {
        }

        private static SharedPreferences bestScores(GoogleApiClient client) {
            return client.getContext().getSharedPreferences("games_leaderboards", Context.MODE_PRIVATE);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            SharedPreferences best = bestScores(client);
            // This stub always ranks a higher score as better, while real leaderboards can be set
            // to rank lower scores first.
            if (!best.contains(leaderboardId) || score > best.getLong(leaderboardId, 0))
                best.edit().putLong(leaderboardId, score).apply();
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            SharedPreferences best = bestScores(client);
            if (best.contains(leaderboardId))
                intent.putExtra(EXTRA_SCORE, best.getLong(leaderboardId, 0));
            return intent;
        }
    }
}
