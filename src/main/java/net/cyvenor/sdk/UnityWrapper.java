/*
 * Exposes the SDK to a Unity game through static methods that pass UnityPlayer.currentActivity to
 * Factory and FeaturedAppDialog. SDK callbacks travel back to Unity through UnitySendMessage, sent
 * to the game object named by handlerName. Offer callbacks carry a JSON payload built by
 * WrapperOffer, and the dialog callbacks carry an empty string. buildOfferFromJson turns such a
 * payload back into a WrapperOffer. setHandlerName has to run before any callback fires, or the
 * messages go to whatever name the field still holds. Every public method except setHandlerName is
 * synchronized on the class.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CyvenorSDKのUnityラッパー
 */
public class UnityWrapper {
    /** Log用タグ */
    public static final String LOG_TAG = "CyvenorSDK";

    /** FeaturedAppDialogListener#onCancelDialogコールバック名 */
    private static final String HANDLER_FA_LISTENER_CANCEL = "FeaturedAppDialogOnCancelDialog";

    /** FeaturedAppDialogListener#onDownloadApplicationコールバック名 */
    private static final String HANDLER_FA_LISTENER_DOWNLOAD = "FeaturedAppDialogOnDownloadApplication";

    /** FeaturedAppDialogListener#onNoFeaturedApplicationコールバック名 */
    private static final String HANDLER_FA_LISTENER_NO_FEATURED = "FeaturedAppDialogOnNoFeaturedApplication";

    /** FeaturedAppDialogListener#onShowDialogコールバック名 */
    private static final String HANDLER_FA_LISTENER_SHOW_DIALOG = "FeaturedAppDialogOnShowDialog";

    /** FeaturedAppDialogListener#onShowDialogNotPossibleコールバック名 */
    private static final String HANDLER_FA_LISTENER_SHOW_NOT_POSSIBLE = "FeaturedAppDialogOnShowDialogNotPossible";

    /** FeaturedAppDialogListener#onStartWaitingコールバック名 */
    private static final String HANDLER_FA_LISTENER_START_WAITING = "FeaturedAppDialogOnStartWaiting";

    /** Receiver#finalizeOnErrorコールバック名 */
    private static final String HANDLER_RECEIVER_FINALIZE_ERROR = "ReceiverFinalizeOnError";

    /** Receiver#retrieveコールバック名 */
    private static final String HANDLER_RECEIVER_RETRIEVE = "ReceiverRetrieve";

    /** JSONObjectを受け取るメッセージ名 */
    private static String handlerName = "";

    /** Wrapperバージョン */
    public static final String WRAPPER_VERSION = "2.2.2";

    /**
     * JsonObjectからWrapperOfferオブジェクトを作成
     *
     * @param json JSONObjectの文字列
     * @return WrapperOfferオブジェクト
     */
    public static synchronized WrapperOffer buildOfferFromJson(String json) {
        // Stays null when the text is not valid JSON or lacks a required key, because both cases
        // end in JSONException and are only logged.
        WrapperOffer offer = null;

        try {
            offer = new WrapperOffer(new JSONObject(json));
        }
        catch(JSONException e) {
            Log.e(LOG_TAG, "buildOfferFromJson() failed", e);
        }

        return offer;
    }

    /**
     * アプリの有効化処理
     */
    public static synchronized void checkInvitation() {
        Log.d(LOG_TAG, "call checkInvitation");
        Factory.checkInvitation();
    }

    /**
     * SDKモードを取得する定数(SdkModeProduction) 対応メソッド＜int＞
     */
    public static final int getSdkModeProductionValue () {
	    // This value is passed as the mode argument of initialize.
	    return 0;
	}

    /**
     * SDKモードを取得する定数(SdkModeTest) 対応メソッド＜int＞
     */
    public static final int getSdkModeTestValue () {
	    // This value is passed as the mode argument of initialize.
	    return 1;
	}

    /**
     * 初期化を行う
     *
     * @param appId アプリケーションID
     * @param appKey アプリケーションKey
     * @param appSecret アプリケーションSecret
     * @param hasCustomReceiver Receiver使用フラグがtrueならReceiver付き。falseならnullを渡す
     * @param mode SdkModeProductionまたはSdkModeTestを指定
     */
    public static synchronized void initialize(String appId, String appKey, String appSecret, boolean hasCustomReceiver, int mode) {
        Log.d(LOG_TAG, "call initialize");
        // With hasCustomReceiver false the SDK gets a null receiver, so none of the Receiver
        // messages below are ever sent to Unity.
        Factory.initialize(UnityPlayer.currentActivity,
                hasCustomReceiver ? new Receiver() {
                    @Override
                    public boolean finalizeOnError(Offer offer) {
                        // Stays false when building the JSON throws; in that case nothing is sent
                        // to Unity.
                        boolean result = false;

                        try {
                            Log.d(LOG_TAG, "Receiver finalizeOnError");

                            WrapperOffer wrapperOffer = new WrapperOffer(offer);
                            // handlerName is read when the callback runs, not when initialize
                            // runs, so a later setHandlerName call still takes effect here.
                            UnityPlayer.UnitySendMessage(handlerName, HANDLER_RECEIVER_FINALIZE_ERROR, wrapperOffer.toJSONObject().toString());
                            result = true;
                        }
                        catch (JSONException e) {
                        }

                        return result;
                    }

                    @Override
                    public boolean retrieve(int reward, Offer offer) {
                        // Follows the same pattern as finalizeOnError: it returns true only after
                        // the JSON message has been handed to Unity.
                        boolean result = false;

                        try {
                            Log.d(LOG_TAG, "Receiver retrieve");
                            WrapperOffer wrapperOffer = new WrapperOffer(offer);
                            // The payload is the same JSON shape that buildOfferFromJson parses.
                            UnityPlayer.UnitySendMessage(handlerName, HANDLER_RECEIVER_RETRIEVE, wrapperOffer.toJSONObject().toString());
                            result = true;
                        }
                        catch (JSONException e) {
                        }

                        return result;
                    }
                } : null, appId, appKey, appSecret, mode);
    }

    /**
     * initialize() 時に失敗していたら false
     *
     * @return 初期化が完了していれば true
     */
    public static final synchronized boolean isInitializationFinished() {
        // Reports the SDK's own state, so it reflects the outcome of the most recent initialize
        // call.
        return Factory.isInitializationFinished();
    }

    /**
     * オファーウォールを表示する
     *
     * @param scenario シナリオ
     * @param allowUserIds ユーザID
     */
    public static synchronized void launchOfferWall(String scenario, String allowUserIds) {
        Log.d(LOG_TAG, "call launchOfferWall");
        // Uses the Activity that Unity currently has in front, so it should be called while the
        // game's Activity is running.
        Factory.launchOfferWall(UnityPlayer.currentActivity, scenario, allowUserIds);
    }

    /**
     * Featured Applicationのデータをダウンロードする
     *
     * @param allowUserIds ユーザID
     * @param scenario シナリオ
     */
    public static synchronized void prepare(String allowUserIds, String scenario) {
        Log.d(LOG_TAG, "call prepare");
        // The argument order here is allowUserIds then scenario, the reverse of launchOfferWall.
        FeaturedAppDialog.prepare(allowUserIds, scenario);
    }

    /**
     * インストールレポートを発行する
     */
    public static synchronized void runInstallReport() {
        Log.d(LOG_TAG, "call runInstallReport");
        Factory.runInstallReport();
    }

    /**
     * アクション送信処理
     *
     * @param actionType アクションタイプ
     * @param actionId アクションID
     * @param allowUserIds ユーザID
     * @param actionEvent アクション種別
     */
    public static synchronized void sendAction(String actionType, String actionId, String allowUserIds, int actionEvent) {
        Log.d(LOG_TAG, "call sendAction");
        // actionEvent is passed through unchanged as an int.
        Factory.sendAction(UnityPlayer.currentActivity, actionType, actionId, allowUserIds, actionEvent);
    }

    /**
     * JSONObjectを受け取るメッセージ名を設定する
     *
     * @param name メッセージ名
     */
    public static void setHandlerName(String name) {
        Log.d(LOG_TAG, "call setHandlerName " + name);
        // This method is not synchronized, but it only replaces the reference that the callbacks
        // read when they send a message.
        UnityWrapper.handlerName = name;
    }

    /**
     * Featured Applicationのダイアログを表示する
     *
     * @param hasListener FeaturedAppDialogListener使用フラグがtrueならListener付き。falseならnullを渡す
     */
    public static synchronized void show(boolean hasListener) {
        Log.d(LOG_TAG, "call show");
        // With hasListener false the dialog is shown with a null listener, and Unity receives no
        // dialog events.
        FeaturedAppDialog.show(UnityPlayer.currentActivity,
                hasListener ? new FeaturedAppDialogListener() {
                    @Override
                    public void onCancelDialog(Activity activity) {
                        Log.d(LOG_TAG, "FeaturedAppDialogListener onCancelDialog");
                        // Each dialog event maps to its own method name, and its message is an
                        // empty string; the Activity argument is not forwarded.
                        UnityPlayer.UnitySendMessage(handlerName, UnityWrapper.HANDLER_FA_LISTENER_CANCEL, "");
                    }

                    @Override
                    public void onDownloadApplication(Activity activity) {
                        Log.d(LOG_TAG, "FeaturedAppDialogListener onDownloadApplication");
                        UnityPlayer.UnitySendMessage(handlerName, UnityWrapper.HANDLER_FA_LISTENER_DOWNLOAD, "");
                    }

                    @Override
                    public void onNoFeaturedApplication(Activity activity) {
                        Log.d(LOG_TAG, "FeaturedAppDialogListener onNoFeaturedApplication");
                        UnityPlayer.UnitySendMessage(handlerName, UnityWrapper.HANDLER_FA_LISTENER_NO_FEATURED, "");
                    }

                    @Override
                    public void onShowDialog(Activity activity) {
                        Log.d(LOG_TAG, "FeaturedAppDialogListener onShowDialog");
                        UnityPlayer.UnitySendMessage(handlerName, UnityWrapper.HANDLER_FA_LISTENER_SHOW_DIALOG, "");
                    }

                    @Override
                    public void onShowDialogNotPossible(Activity activity) {
                        Log.d(LOG_TAG, "FeaturedAppDialogListener onShowDialogNotPossible");
                        UnityPlayer.UnitySendMessage(handlerName, UnityWrapper.HANDLER_FA_LISTENER_SHOW_NOT_POSSIBLE, "");
                    }

                    @Override
                    public void onStartWaiting(Activity activity) {
                        Log.d(LOG_TAG, "FeaturedAppDialogListener onStartWaiting");
                        UnityPlayer.UnitySendMessage(handlerName, UnityWrapper.HANDLER_FA_LISTENER_START_WAITING, "");
                    }
                } : null);
    }

    /**
     * アプリ継続ユーザ成果受け取りクラス
     */
    public static class WrapperOffer {
        /**
         * Holds the eight offer values, which are copied from an SDK Offer or read from JSON. It
         * is the only payload type that passes between Java and Unity.
         */
        private String appId, campaignId, packageName, scenario, appName;
        private int rewardForUser, rewardForMedia, status;

        /**
         * コンストラクタ
         *
         * @param offer 成果情報
         */
        public WrapperOffer(Offer offer) {
            // Takes each field through the Offer getters, so the wrapper holds the values the
            // offer had when it was built.
            appId = offer.getAppId();
            campaignId = offer.getCampaignId();
            packageName = offer.getPackageName();
            scenario = offer.getScenario();
            appName = offer.getAppName();
            rewardForUser = offer.getRewardForUser();
            rewardForMedia = offer.getRewardForMedia();
            status = offer.getStatus();
        }

        /**
         * コンストラクタ
         *
         * @param offer 成果情報
         * @throws JSONException
         */
        public WrapperOffer(JSONObject offer) throws JSONException {
            // Every key is required: getString and getInt throw JSONException when a key is
            // missing or its value cannot be converted. This makes buildOfferFromJson return null.
            appId = offer.getString("appId");
            campaignId = offer.getString("campaignId");
            packageName = offer.getString("packageName");
            scenario = offer.getString("scenario");
            appName = offer.getString("appName");
            rewardForUser = offer.getInt("rewardForUser");
            rewardForMedia = offer.getInt("rewardForMedia");
            status = offer.getInt("status");
        }

        /**
         * アプリIDの取得
         *
         * @return appId
         */
        public String getAppId() {
            return appId;
        }

        /**
         * アプリ名の取得
         *
         * @return appName
         */
        public String getAppName() {
            return appName;
        }

        /**
         * キャンペーンIDの取得
         *
         * @return campaignId
         */
        public String getCampaignId() {
            return campaignId;
        }

        /**
         * パッケージ名の取得
         *
         * @return packageName
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * メディア報酬の取得
         *
         * @return rewardForMedia
         */
        public int getRewardForMedia() {
            return rewardForMedia;
        }

        /**
         * ユーザー報酬の取得
         *
         * @return rewardForUser
         */
        public int getRewardForUser() {
            return rewardForUser;
        }

        /**
         * シナリオの取得
         *
         * @return scenario
         */
        public String getScenario() {
            return scenario;
        }

        /**
         * ステータスコードの取得
         *
         * @return status
         */
        public int getStatus() {
            return status;
        }

        /**
         * 各属性取得
         *
         * @return JSONオブジェクト
         * @throws JSONException
         */
        public JSONObject toJSONObject() throws JSONException {
            // The keys match those read by the JSONObject constructor, so the output round-trips.
            // For example, rewardForUser 100 is written as the number 100 and read back by
            // getInt("rewardForUser") as 100.
            JSONObject object = new JSONObject();

            object.put("appId", appId);
            object.put("campaignId", campaignId);
            object.put("packageName", packageName);
            object.put("scenario", scenario);
            object.put("appName", appName);
            object.put("rewardForUser", rewardForUser);
            object.put("rewardForMedia", rewardForMedia);
            object.put("status", status);

            return object;
        }
    }
}
