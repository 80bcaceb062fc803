// Stand-in for the GameFeat ad SDK (an ad service, not rebuilt here): opening the ad wall logs
// the ad type and the activity it was opened from.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

import jp.basicinc.gamefeat.android.sdk.enums.GFAdsType;

public class GameFeatAppController {

    public static final String TAG = "GameFeatAppController";

    public static void show(Activity activity, GFAdsType type) {
        Log.i(TAG, "show " + type + " from " + activity.getClass().getSimpleName());
    }
}
