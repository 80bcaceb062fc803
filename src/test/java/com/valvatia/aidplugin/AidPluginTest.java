/*
 * Tests the AID plug-in's static calls from the game: each test clears the plug-in's controller,
 * builds the game activity and clears the log, then reads AdController's log lines and the shown
 * AlertDialogs.
 */
package com.valvatia.aidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.obterel.dushgame.ObterelActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AidPluginTest {

    @Before
    public void launch() {
        // Clearing the static controller makes every test start as if createAid had never been
        // called.
        AidPlugin.mAidAdController = null;
        Robolectric.buildActivity(ObterelActivity.class).setup();
        ShadowLog.clear();
    }

    @Test
    public void demandDialogOpensOnlyAfterCreateAndOneAtATime() {
        AidPlugin.showDemandDialog();
        AidPlugin.showExitDialog();
        AidPlugin.startPreloading(true);
        AidPlugin.stopPreloading();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Before createAid, all four calls do nothing: no dialog and no AdController log.
        assertTrue(ShadowLog.getLogsForTag("AdController").isEmpty());

        AidPlugin.createAid("media1");
        // A second createAid is ignored; the dialog still names media1.
        AidPlugin.createAid("media2");
        AidPlugin.showDemandDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("ON_DEMAND", shadowOf(dialog).getTitle().toString());
        assertEquals("AID media1", shadowOf(dialog).getMessage().toString());

        AidPlugin.showDemandDialog();
        // Asking again while the dialog is showing opens no second one.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void exitDialogShowsTheExitType() {
        AidPlugin.createAid("media1");
        AidPlugin.showExitDialog();
        assertEquals("ON_EXIT", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void preloadingSetsTheStyleFirst() {
        AidPlugin.createAid("media1");
        AidPlugin.startPreloading(true);
        AidPlugin.stopPreloading();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdController")) {
            lines.add(item.msg);
        }
        // The style is set to PLAIN_TEXT when preloading starts, ahead of the start call itself,
        // and no other call is logged.
        assertEquals(Arrays.asList("created for media1", "setCreativeStyle PLAIN_TEXT", "startPreloading media1", "stopPreloading media1"), lines);
    }
}
