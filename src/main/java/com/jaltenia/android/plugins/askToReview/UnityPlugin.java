/*
 * Static entry points for Unity: showDialog moves onto the UI thread of Unity's current activity
 * before building the dialog, and setRate changes the shared interval.
 */
package com.jaltenia.android.plugins.askToReview;

import com.unity3d.player.UnityPlayer;

public class UnityPlugin {

    public static void showDialog() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
            public void run() {
                AskToReview.showDialog(UnityPlayer.currentActivity);
            }
        });
    }

    public static void setRate(int rate) {
        AskToReview.SHOW_DIALOG_RATE = rate;
    }

}
