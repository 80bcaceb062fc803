/*
 * Static bridge to the GameFeat ranking controller. showScoreBoard calls it directly on the
 * caller's thread. The two score senders post their work to the activity's UI thread, wrap the
 * single game ID and score in one-element arrays, and log any exception instead of passing it to
 * the caller.
 */
package com.selnevel.gamefeatscoreboardplugin;

import android.app.Activity;
import android.util.Log;

import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;

public class ScoreBoardAppPlugin {
    public static void showScoreBoard(final Activity activity, final String gameId) {
        GFRankingController.show(activity, gameId);
    }

    /**
     * Returns at once; the send runs later on the UI thread, and a failure only shows up as a
     * debug log line.
     */
    public static void sendHistoryScore(final Activity activity, final String gameId, final String scoreStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The controller takes parallel arrays, where gameIds[i] is a game ID and
                    // scores[i] its score. Here each array holds one entry.
                    String[] gameIds = new String[1];
                    gameIds[0] = gameId;
                    String[] scores = new String[1];
                    scores[0] = scoreStr;
                    GFRankingController.getIncetance(activity).sendHistoryScore(gameIds, scores);
                } catch (Exception e) {
                    Log.d("ScoreBordPlugin", e.toString());
                }
            }
        });
    }

    public static void sendScore(final Activity activity, final String gameId, final String scoreStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same one-element parallel arrays as sendHistoryScore; only the controller
                    // method differs.
                    String[] gameIds = new String[1];
                    gameIds[0] = gameId;
                    String[] scores = new String[1];
                    scores[0] = scoreStr;
                    GFRankingController.getIncetance(activity).sendScore(gameIds, scores);
                } catch (Exception e) {
                    Log.d("ScoreBordPlugin", e.toString());
                }
            }
        });
    }
}
