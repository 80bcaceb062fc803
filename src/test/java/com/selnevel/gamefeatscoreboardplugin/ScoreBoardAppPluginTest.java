/*
 * Tests the score board plug-in against one local RankingServer shared by all tests, which the
 * ranking code reaches through a system property. Before each test the kept controller is dropped
 * and the game activity is built. Requests run on background threads, so checks go through
 * waitFor, which idles the main looper while it polls. openBoard follows the intent the plug-in
 * starts into a GFRankingActivity.
 */
package com.selnevel.gamefeatscoreboardplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obterel.dushgame.ObterelActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;
import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingAsyncRequestListener;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingControllerListener;
import jp.basicinc.gamefeat.ranking.android.sdk.request.GFRankingAsyncRequest;
import rankingserver.RankingServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardAppPluginTest {

    private static RankingServer server;
    private ObterelActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RankingServer.start(0);
        System.setProperty("gamefeat.ranking.api_domain", server.getApiDomain());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A fresh install: no controller kept from an earlier test, empty preferences. */
    @Before
    public void freshInstall() throws Exception {
        Field instance = GFRankingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the private static instance to null makes getIncetance build a new controller,
        // so none from an earlier test is reused.
        instance.set(null, null);
        game = Robolectric.buildActivity(ObterelActivity.class).setup().get();
    }

    @Test
    public void showScoreBoardRegistersOnceThenShowsTheRanking() throws Exception {
        GFRankingActivity board = openBoard("stage1");
        final WebView web = webViewOf(board);
        // The URL stays null until registration answers and the board loads its page.
        waitFor(() -> web.getUrl() != null);
        String uuid = GFRankingController.getIncetance(board).mUuid;
        assertTrue(server.getIssuedUuids().contains(uuid));
        assertEquals(server.getApiDomain() + "viewRanking?uuid=" + uuid + "&game_name=stage1", web.getUrl());

        // Logs are cleared so the first GameFeatAppController entry is the one from show.
        ShadowLog.clear();
        ((GFRankingActivity.JsObject) shadowOf(web).getJavascriptInterface("gamefeat")).show();
        assertEquals("show RANKING from GFRankingActivity", ShadowLog.getLogsForTag("GameFeatAppController").get(0).msg);

        freshInstall();
        int issued = server.getIssuedUuids().size();
        WebView again = webViewOf(openBoard("stage2"));
        // No wait is needed: with the uuid already known, the URL is set during setup, now with
        // the new game name.
        assertEquals(server.getApiDomain() + "viewRanking?uuid=" + uuid + "&game_name=stage2", again.getUrl());
        // No uuid was issued for the second board, so registration happened only once for this
        // install.
        assertEquals(issued, server.getIssuedUuids().size());
    }

    @Test
    public void theDeviceIdKeepsWorkingOnNewerPlatformTargets() throws Exception {
        // Targeting Android 7.0 must still let sendScore register and send the score under the
        // controller's uuid.
        game.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        final int before = server.getScores().size();
        ScoreBoardAppPlugin.sendScore(game, "stage1", "1200");
        waitFor(() -> server.getScores().size() == before + 1);
        assertEquals(GFRankingController.getIncetance(game).mUuid, server.getScores().get(before).uuid);
    }

    @Test
    public void failedRegistrationShowsTheErrorPageWithRetryAndBack() throws Exception {
        int port = server.getPort();
        // With the server down, registration fails and the board falls back to its error page.
        server.stop();
        GFRankingActivity board;
        try {
            board = openBoard("stage1");
            final WebView web = webViewOf(board);
            waitFor(() -> web.getUrl() != null);
        } finally {
            // Restarting on the same port in finally keeps the domain in the system property valid
            // for later tests, even if the wait fails.
            server = RankingServer.start(port);
        }
        WebView web = webViewOf(board);
        assertEquals("file:///android_asset/gamefeat_error.html", web.getUrl());
        assertTrue(board.getAssets().open("gamefeat_error.html").available() > 0);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The update link is handled rather than loaded: it retries the ranking URL, whose uuid is
        // empty because registration never succeeded.
        assertTrue(client.shouldOverrideUrlLoading(web, "gamefeat://update"));
        assertEquals(server.getApiDomain() + "viewRanking?uuid=&game_name=stage1", web.getUrl());
        assertFalse(board.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(web, "gamefeat://back"));
        assertTrue(board.isFinishing());
    }

    @Test
    public void scoresRegisterTheDeviceAndReachTheServer() throws Exception {
        final int before = server.getScores().size();
        ScoreBoardAppPlugin.sendScore(game, "stage1", "1200");
        waitFor(() -> server.getScores().size() == before + 1);
        ScoreBoardAppPlugin.sendHistoryScore(game, "stage1", "900");
        waitFor(() -> server.getScores().size() == before + 2);

        String uuid = GFRankingController.getIncetance(game).mUuid;
        List<RankingServer.Score> scores = server.getScores();
        // sendScore records as score and sendHistoryScore as history, both with the registered
        // uuid and the app's ranking api key.
        assertEquals("score stage1=1200 uuid=" + uuid + " api_key=dushgame-ranking-key", scores.get(before).toString());
        assertEquals("history stage1=900 uuid=" + uuid + " api_key=dushgame-ranking-key", scores.get(before + 1).toString());
    }

    @Test
    public void postSendsJsonAsFormFieldsAndUnknownUuidsFail() throws Exception {
        final List<String> results = new ArrayList<String>();
        int before = server.getScores().size();
        GFRankingController controller = GFRankingController.getIncetance(game);
        controller.registUuid(new GFRankingControllerListener() {
            public void onStart() {}
            public void onSuccess() { results.add("registered"); }
            public void onError() { results.add("error"); }
            public void onFinish() {}
        });
        // Registration must finish first so mUuid is set when the second post uses it.
        waitFor(() -> results.size() == 1);

        GFRankingAsyncRequestListener listener = new GFRankingAsyncRequestListener() {
            public void onStart() {}
            public void onSuccess(String json) { results.add(json); }
            public void onError() { results.add("error"); }
            public void onFinish() {}
        };
        // post takes the fields as one JSON string, which the server reads as form fields; the
        // unknown uuid makes it refuse the score and the request report onError.
        new GFRankingAsyncRequest(listener).post(server.getApiDomain() + "registerScore.json",
                "{\"game_name\":\"stage3\",\"uuid\":\"unknown\",\"score\":\"5\",\"api_key\":\"k\"}");
        waitFor(() -> results.size() == 2);
        // Comma-separated names and scores pair up, stage3 with 5 and stage4 with 7, so one post
        // gives two scores.
        new GFRankingAsyncRequest(listener).post(server.getApiDomain() + "registerScore.json",
                "{\"game_name\":\"stage3,stage4\",\"uuid\":\"" + controller.mUuid + "\",\"score\":\"5,7\",\"api_key\":\"k\"}");
        waitFor(() -> results.size() == 3);

        assertEquals("error", results.get(1));
        // Index 0 holds registered; the refused post gave error and the accepted one gave the
        // server's body, which counts two scores.
        assertEquals("{\"Items\":{\"registered\":2}}", results.get(2));
        assertEquals("stage4", server.getScores().get(before + 1).game);
        // The second new score, at before plus one, is stage4 with 7, so the pairs keep their
        // order.
        assertEquals(7, server.getScores().get(before + 1).value);
    }

    private GFRankingActivity openBoard(String gameId) {
        ScoreBoardAppPlugin.showScoreBoard(game, gameId);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GFRankingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(gameId, started.getStringExtra("game_id"));
        return Robolectric.buildActivity(GFRankingActivity.class, started).setup().get();
    }

    private static WebView webViewOf(GFRankingActivity board) {
        ViewGroup content = board.findViewById(android.R.id.content);
        // The content view's first child is a layout whose first child is the WebView.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Lets the requests' background threads finish and their results reach the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
        // results posted there are delivered; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
