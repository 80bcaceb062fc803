/*
 * Runs the whole game once instead of asserting: it points the ranking code at a local
 * RankingServer, then drives the review prompt, the score board, AID and Cyvenor in turn. Along
 * the way it prints each dialog's title and message, the board's URL and the scores the server
 * recorded. Scores are sent off the main thread, so the run polls with waitForScores before moving
 * on.
 */
package com.obterel.dushgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltenia.android.plugins.askToReview.UnityPlugin;
import com.selnevel.gamefeatscoreboardplugin.ScoreBoardAppPlugin;
import com.valvatia.aidplugin.AidPlugin;

import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;
import net.cyvenor.sdk.UnityWrapper;
import rankingserver.RankingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (mvn -B test -Pexample): launches the game's activity under Robolectric with the
 * ranking server replacement on 127.0.0.1, then calls the plug-ins as the game's Unity scripts do
 * and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the server take a free port; getApiDomain then names it.
        RankingServer server = RankingServer.start(0);
        System.setProperty("gamefeat.ranking.api_domain", server.getApiDomain());
        ObterelActivity game = Robolectric.buildActivity(ObterelActivity.class).setup().get();

        // A rate of one makes this very call show the review dialog.
        UnityPlugin.setRate(1);
        UnityPlugin.showDialog();
        printDialog("Review prompt");

        ScoreBoardAppPlugin.sendScore(game, "stage1", "1200");
        // Waiting for one score, then two, keeps the server's order as score then history.
        waitForScores(server, 1);
        ScoreBoardAppPlugin.sendHistoryScore(game, "stage1", "900");
        waitForScores(server, 2);
        ScoreBoardAppPlugin.showScoreBoard(game, "stage1");
        Intent started = shadowOf(game).getNextStartedActivity();
        GFRankingActivity board = Robolectric.buildActivity(GFRankingActivity.class, started).setup().get();
        // The board's content view holds a layout whose first child is the WebView.
        ViewGroup root = (ViewGroup) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Example: score board loads " + ((WebView) root.getChildAt(0)).getUrl());

        AidPlugin.createAid("example-media");
        AidPlugin.showDemandDialog();
        AidPlugin.startPreloading(true);
        printDialog("AID");

        // Names the Unity game object that the wrapper's messages address, as in the wrapper's own
        // test.
        UnityWrapper.setHandlerName("CyvenorHandler");
        UnityWrapper.initialize("example-app", "example-key", "example-secret", true, UnityWrapper.getSdkModeTestValue());
        System.out.println("Example: Cyvenor initialized " + UnityWrapper.isInitializationFinished());
        UnityWrapper.prepare("user1", "example-scenario");
        UnityWrapper.show(true);
        printDialog("Cyvenor featured app");

        for (RankingServer.Score score : server.getScores()) {
            System.out.println("Example: ranking server recorded " + score);
        }
        server.stop();
    }

    private static void printDialog(String what) {
        // Idles first so a dialog the plug-in posted is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Example: " + what + " dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
    }

    private static void waitForScores(RankingServer server, int count) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper so posted
        // results land; unlike waitFor it does not fail, so a slow server only shows fewer scores.
        for (int i = 0; i < 1000 && server.getScores().size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
