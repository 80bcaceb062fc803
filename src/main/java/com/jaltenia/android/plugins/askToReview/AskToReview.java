/*
 * Shows a review-request dialog on every Nth call of showDialog, where N is SHOW_DIALOG_RATE, and
 * counts calls in the calling activity's private preferences. getDisable bumps and saves that
 * count before showDialog decides whether to build the dialog. The positive button opens the Play
 * Store page for the app's own package name. The negative button stores a flag that stops both the
 * counting and the dialog for good.
 */
package com.jaltenia.android.plugins.askToReview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AskToReview {

    /** Logcat タグ */
    public static final String TAG = "AskToReview";

    /**
     * Both keys are read through activity.getPreferences, so the stored count and flag belong to
     * the calling activity's class.
     */
    private static final String USER_PREFS_KEY_DISABLE = "com.jaltenia.android.plugins.AskToReview.disable";
    private static final String USER_PREFS_KEY_COUNT = "com.jaltenia.android.plugins.AskToReview.count";
    /**
     * Public and mutable so UnityPlugin.setRate can change it at run time; it must not be zero,
     * since getDisable takes the count modulo this value.
     */
    public static int SHOW_DIALOG_RATE = 3;
    // https://play.google.com/store/apps/details?id=[your_application_id]
    private static final String GOOGLE_PLAY_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    /**
     * Returns true when the dialog should be skipped, and as a side effect counts this call; with
     * a rate of 3, calls 1 and 2 return true, call 3 returns false, then 4 and 5 skip and 6 shows.
     */
    private static boolean getDisable(Activity activity) {
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        boolean disable = prefs.getBoolean(USER_PREFS_KEY_DISABLE, false);

        if (! disable) {
            // Once the disable flag is set, this branch is skipped, so the count stops growing.
            int count = prefs.getInt(USER_PREFS_KEY_COUNT, 0) + 1;
            disable = !(count % SHOW_DIALOG_RATE == 0);
            Log.d(TAG, "count: " + count);
            // commit writes synchronously, so the next call reads the updated count.
            prefs.edit().putInt(USER_PREFS_KEY_COUNT, count).commit();
        }
        return disable;
    }

    public static void showDialog(final Activity activity) {
        Log.d(TAG, "ShowDialog");
        if (getDisable(activity)) {
            Log.d(TAG, "ShowDialog disable");
        } else {
            new AlertDialog.Builder(activity)
                .setTitle("アプリの評価をしてください")
                .setMessage("今後もアプリを無料で提供できるよう、☆5のご協力をお願いします。")
                .setPositiveButton("Google Play で評価", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "PositiveButton");

                        Uri uri = Uri.parse(GOOGLE_PLAY_URL_PREFIX + activity.getApplicationContext().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                })
                .setNeutralButton("後で", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "NeutralButton OnClickListener");
                    }
                })
                .setNegativeButton("もう表示しない", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "NegativeButton");

                        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
                        // After this, every getDisable call returns true at once without touching
                        // the count.
                        prefs.edit().putBoolean(USER_PREFS_KEY_DISABLE, true).commit();
                    }
                })
                .create()
                .show();
        }
    }

}
