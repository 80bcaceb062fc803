// Stand-in for the Cyvenor ad SDK (an ad service, not rebuilt here): a plain AlertDialog for the
// prepared scenario, reporting its events to the listener.
package net.cyvenor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class FeaturedAppDialog {

    private static String userIds;
    private static String scenario;
    private static AlertDialog dialog;

    public static void prepare(String userIds, String scenario) {
        FeaturedAppDialog.userIds = userIds;
        FeaturedAppDialog.scenario = scenario;
    }

    public static void show(final Activity activity, final FeaturedAppDialogListener listener) {
        if (scenario == null) {
            if (listener != null) listener.onNoFeaturedApplication(activity);
        } else if (dialog != null && dialog.isShowing()) {
            if (listener != null) listener.onShowDialogNotPossible(activity);
        } else {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(scenario)
                    .setMessage("Featured app for " + userIds)
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) listener.onDownloadApplication(activity);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) listener.onCancelDialog(activity);
                        }
                    })
                    .show();
            if (listener != null) listener.onShowDialog(activity);
        }
    }
}
