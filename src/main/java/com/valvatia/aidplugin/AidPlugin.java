/*
 * Static Unity bridge around a single AdController. createAid builds it on the UI thread, and only
 * when none exists yet. The dialog calls check for a controller and for an already visible dialog,
 * while the preloading calls run on the caller's thread. Because the controller is assigned later
 * on the UI thread, calls made right after createAid may find it null and do nothing.
 */
package com.valvatia.aidplugin;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import jp.live_aid.aid.AdController;

public class AidPlugin {

    static AdController mAidAdController;

    public static void createAid(final String mediaCode) {
        Log.d("AidPlugin", "createAid");

        // Once a controller exists, later calls with another media code keep the first one.
        if (mAidAdController == null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mAidAdController = new AdController(mediaCode, UnityPlayer.currentActivity);
                }
            });
        }
    }

    public static void showDemandDialog() {
        Log.d("AidPlugin", "showDemandDialog");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mAidAdController != null) {
                    // Skips the request while any ad dialog is already up, so dialogs do not
                    // stack.
                    if (mAidAdController.isDialogShown() == false) {
                        mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
                    }
                }
            }
        });
    }

    public static void showExitDialog() {
        Log.d("AidPlugin", "showExitDialog");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mAidAdController != null) {
                    if (mAidAdController.isDialogShown() == false) {
                        mAidAdController.showDialog(AdController.DialogType.ON_EXIT);
                    }
                }
            }
        });
    }

    public static void startPreloading(boolean plainText) {
        Log.d("AidPlugin", "startPreloading");
        if (mAidAdController != null) {
            // The creative style is set before preloading starts, so preloaded ads use that style.
            if (plainText) {
                mAidAdController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);
            } else {
                mAidAdController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
            }
            mAidAdController.startPreloading();
        }
    }

    public static void stopPreloading() {
        Log.d("AidPlugin", "stopPreloading");
        // Does nothing if createAid has not finished yet.
        if (mAidAdController != null) {
            mAidAdController.stopPreloading();
        }
    }
}
