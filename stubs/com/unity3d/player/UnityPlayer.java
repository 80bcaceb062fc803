// Stand-in for the Unity engine's player (not rebuilt here): it keeps the current activity and
// logs each message sent to a Unity game object, so a run shows what reached Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logged; Unity invokes the named object's method.
        Log.i(TAG, gameObject + " " + method + " " + message);
    }
}
