/*
 * Checks that an observer added to the game activity hears its lifecycle changes until destroy,
 * and that destroy clears UraUnityPlayerActivity.currentActivity.
 */
package com.jaltenia.unity.uraunityplayeractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obterel.dushgame.ObterelActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UraUnityPlayerActivityTest {

    @Test
    public void observersGetEachChangedEventUntilDestroy() {
        ActivityController<ObterelActivity> controller = Robolectric.buildActivity(ObterelActivity.class).setup();
        final List<Object> events = new ArrayList<Object>();
        controller.get().addObserver((observable, event) -> events.add(event));

        controller.pause().resume().resume().pause().stop().destroy();
        // The second resume and the stop add nothing, so only these four changes are reported.
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onDestroy"), events);
        assertNull(UraUnityPlayerActivity.currentActivity);

        Robolectric.buildActivity(ObterelActivity.class).setup().pause();
        // Pausing a second activity adds no event to the first one's observer.
        assertEquals(4, events.size());
    }
}
