/*
 * Tests the app's start and its static helpers. Each start test places files under xiaoy/sdk/res
 * on the mounted external storage, runs the application's onCreate again and checks whether the
 * whole sdk folder is gone. The other tests cover the time key, delayed focus, recursive delete
 * and the unavailable toast.
 */
package com.quadatec.embed.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StvApplicationTest {

    private File sdk;

    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk = new File(Environment.getExternalStorageDirectory(), "xiaoy/sdk");
    }

    @Test
    public void startRemovesResourcesBelowVersion300() throws Exception {
        resource("xiaoy_250.zip");
        start();
        // Not only the zip but the whole sdk folder goes.
        assertFalse(sdk.exists());
    }

    @Test
    public void startComparesNewerResourcesWithTheManifestVersion() throws Exception {
        resource("notes.txt");
        start();
        assertTrue(sdk.exists());

        resource("xiaoy_320.zip");
        start();
        assertTrue(sdk.exists());

        // Removing the 320 zip leaves 310 as the only versioned file, so it alone decides.
        new File(sdk, "res/xiaoy_320.zip").delete();
        resource("xiaoy_310.zip");
        start();
        // Both are above 300, yet 320 keeps the folder and 310 removes it, so the manifest's
        // version lies between the two here.
        assertFalse(sdk.exists());
    }

    @Test
    public void timeKeyIsYAndFiveDigits() {
        assertTrue(StvApplication.makeTimeKey().matches("y\\d{5}"));
    }

    @Test
    public void focusDelayedFocusesAfterOneSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        EditText first = new EditText(activity);
        EditText second = new EditText(activity);
        layout.addView(first);
        layout.addView(second);
        activity.setContentView(layout);
        // Focus starts on the first field, so only the delayed task can move it to the second.
        first.requestFocus();

        // A null field must throw neither now nor when the looper runs the task.
        StvApplication.focusDelayed(null);
        StvApplication.focusDelayed(second);
        // 999 ms is one short of the one-second delay, so focus must not have moved yet; the next
        // millisecond runs the task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(second.hasFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(second.hasFocus());
    }

    @Test
    public void deleteRecursivelyRemovesATree() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        new File(root, "a/b").mkdirs();
        new File(root, "a/b/c.txt").createNewFile();
        new File(root, "d.txt").createNewFile();
        StvApplication.deleteRecursively(root);
        assertFalse(root.exists());
        // The cache folder ends up empty, so the root itself went too, not only its contents.
        assertEquals(0, root.getParentFile().list().length);
    }

    @Test
    public void unavailableToastText() {
        StvApplication.showUnavailableToast();
        assertEquals("功能暂不可用", ShadowToast.getTextOfLatestToast());
    }

    private void resource(String name) throws Exception {
        new File(sdk, "res").mkdirs();
        assertTrue(new File(sdk, "res/" + name).createNewFile());
    }

    /** The app's start, run again once the files are in place. */
    private static void start() {
        RuntimeEnvironment.getApplication().onCreate();
    }
}
