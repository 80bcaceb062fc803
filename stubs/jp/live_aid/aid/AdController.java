// Stand-in for the AID ad SDK (an ad service, not rebuilt here): preloading is only logged, and
// a dialog is a plain AlertDialog naming its type and the media code.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class AdController {

    public static final String TAG = "AdController";

    public enum DialogType { ON_DEMAND, ON_EXIT }

    public enum CreativeStyle { PLAIN_TEXT, POPUP_IMAGE }

    private final String mediaCode;
    private final Activity activity;
    private AlertDialog dialog;

    public AdController(String mediaCode, Activity activity) {
        this.mediaCode = mediaCode;
        this.activity = activity;
        Log.i(TAG, "created for " + mediaCode);
    }

    public void setCreativeStyle(CreativeStyle style) {
        Log.i(TAG, "setCreativeStyle " + style);
    }

    public void startPreloading() {
        Log.i(TAG, "startPreloading " + mediaCode);
    }

    public void stopPreloading() {
        Log.i(TAG, "stopPreloading " + mediaCode);
    }

    public void showDialog(DialogType type) {
        Log.i(TAG, "showDialog " + type);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(type.toString())
                .setMessage("AID " + mediaCode)
                .setNegativeButton("Close", null)
                .show();
    }

    public boolean isDialogShown() {
        return dialog != null && dialog.isShowing();
    }
}
