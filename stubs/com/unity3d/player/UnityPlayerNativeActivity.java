// Stand-in for Unity's player activity (the engine is not rebuilt here): like Unity's own, it
// makes itself UnityPlayer.currentActivity when created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's also builds the player view here.
        UnityPlayer.currentActivity = this;
    }
}
