// Stand-in for the embedded SDK's native library (no native code here): it logs that it ran.
package com.quadatec.embed.sdk.jni;

import android.content.Context;
import android.util.Log;

public class StvLib {

    public static void call(Context context) {
        Log.i("StvLib", "call for " + context.getPackageName());
    }
}
