// Stand-in for the Cyvenor ad SDK (an ad service, not rebuilt here): featured app dialog events.
package net.cyvenor.sdk;

import android.app.Activity;

public interface FeaturedAppDialogListener {

    void onCancelDialog(Activity activity);

    void onDownloadApplication(Activity activity);

    void onNoFeaturedApplication(Activity activity);

    void onShowDialog(Activity activity);

    void onShowDialogNotPossible(Activity activity);

    void onStartWaiting(Activity activity);
}
