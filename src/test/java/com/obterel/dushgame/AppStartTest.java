/*
 * Checks the app under test runs as StvApplication and that setting up the game activity makes
 * that same instance UnityPlayer.currentActivity.
 */
package com.obterel.dushgame;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quadatec.embed.sdk.StvApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithTheUnityActivityAsCurrent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StvApplication);
        ObterelActivity activity = Robolectric.buildActivity(ObterelActivity.class).setup().get();
        // assertSame demands the very instance that was built, not just any activity of that
        // class.
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
