/*
 * Robolectric tests of the review prompt as the game's Unity code calls it: each test builds the
 * game activity and sets the rate to three, then counts calls through call(), which returns only a
 * dialog that this call opened. Buttons are pressed through click(), which also requires the
 * dialog to close.
 */
package com.jaltenia.android.plugins.askToReview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.obterel.dushgame.ObterelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {

    private ObterelActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ObterelActivity.class).setup().get();
        // A rate of three makes every third call show the dialog, so the tests expect null, null,
        // then a dialog.
        UnityPlugin.setRate(3);
    }

    @Test
    public void everyThirdCallShowsTheDialogAndItsStoreButtonOpensTheStore() {
        assertNull(call());
        assertNull(call());
        AlertDialog dialog = call();
        assertTrue(dialog.isShowing());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obterel.dushgame", intent.getDataString());
    }

    @Test
    public void laterKeepsCountingAndNeverAgainStopsTheDialogAndTheCount() {
        call();
        call();
        // Neutral is the later choice: the count is not reset, so the dialog comes back at call
        // six.
        click(call(), AlertDialog.BUTTON_NEUTRAL);
        assertNull(call());
        assertNull(call());
        AlertDialog again = call();
        assertTrue(again.isShowing());

        click(again, AlertDialog.BUTTON_NEGATIVE);
        for (int i = 0; i < 3; i++) {
            assertNull(call());
        }
        // Six calls came before the negative button and three after it; a stored count of 6 shows
        // the later calls were no longer counted.
        assertEquals(6, activity.getPreferences(Activity.MODE_PRIVATE).getInt("com.jaltenia.android.plugins.AskToReview.count", 0));
    }

    /** One call as Unity makes it; gives the dialog it opened, or null. */
    private static AlertDialog call() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        UnityPlugin.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog stays the same between calls, so only a different one than before
        // counts as newly opened.
        return latest == before ? null : latest;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
