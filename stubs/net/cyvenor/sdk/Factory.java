// Stand-in for the Cyvenor ad SDK (an ad service, not rebuilt here): it keeps what initialize is
// given and logs the other calls. Only the ad server starts a reward, so deliverReward and
// deliverError play that server by handing an offer to the kept receiver.
package net.cyvenor.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class Factory {

    public static final String TAG = "CyvenorFactory";

    private static Receiver receiver;
    private static boolean initialized;

    public static void initialize(Activity activity, Receiver receiver, String appId, String appKey, String appSecret, int mode) {
        Factory.receiver = receiver;
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        Log.i(TAG, "initialize " + appId + " mode " + mode + (receiver == null ? " without" : " with") + " receiver");
    }

    public static boolean isInitializationFinished() {
        return initialized;
    }

    public static void checkInvitation() {
        Log.i(TAG, "checkInvitation");
    }

    public static void runInstallReport() {
        Log.i(TAG, "runInstallReport");
    }

    public static void launchOfferWall(Activity activity, String scenario, String userIds) {
        Log.i(TAG, "launchOfferWall " + scenario + " " + userIds + " from " + activity.getClass().getSimpleName());
    }

    public static void sendAction(Activity activity, String actionType, String actionId, String userIds, int actionEvent) {
        Log.i(TAG, "sendAction " + actionType + " " + actionId + " " + userIds + " " + actionEvent
                + " from " + activity.getClass().getSimpleName());
    }

    /** Plays the ad server granting a reward; false when no receiver was given. */
    public static boolean deliverReward(int reward, Offer offer) {
        return receiver != null && receiver.retrieve(reward, offer);
    }

    /** Plays the ad server reporting a failed offer; false when no receiver was given. */
    public static boolean deliverError(Offer offer) {
        return receiver != null && receiver.finalizeOnError(offer);
    }
}
