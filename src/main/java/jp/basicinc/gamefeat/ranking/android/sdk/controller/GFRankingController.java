/*
 * Keeps one process-wide controller that gives the device a ranking UUID, builds a User-Agent
 * string and sends scores to the ranking server. getIncetance creates the instance on its first
 * call and runs configure. configure loads the UUID from this app's preferences or, failing that,
 * from other installed packages' preferences, and reads the API key from manifest meta-data. The
 * score senders check isUuid first. With no UUID they call registUuid and send only after the
 * server returns one, which is also saved to preferences. Every network call goes through
 * GFRankingAsyncRequest.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingAsyncRequestListener;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingControllerListener;
import jp.basicinc.gamefeat.ranking.android.sdk.request.GFRankingAsyncRequest;

import org.json.JSONObject;

public class GFRankingController {

	/**
	 * Read from a system property when the class loads, so the endpoint URLs below are fixed then;
	 * setting the property afterwards changes nothing.
	 */
	private final static String API_DOMAIN = System.getProperty("gamefeat.ranking.api_domain", "https://www.ranking-api.example/api/ranking/v1/");
	
	private final static String REQUEST_UUID_URL = API_DOMAIN + "requestUUID.json";
	private final static String REGISTER_HISTORY_URL = API_DOMAIN + "registerHistoryScore.json";
    private final static String REGISTER_SCORE_URL = API_DOMAIN + "registerScore.json";
	private final static String VIEW_RANKING_URL = API_DOMAIN + "viewRanking";

	/**
	 * Set by getIncetance; the static getUserAgent reads it, so requests get the operator-extended
	 * string once configure has run.
	 */
	private static GFRankingController instance = null;
	/**
	 * The same key is used in this app's preferences and when reading other packages' preferences,
	 * which is what lets searchUuid find a UUID stored by another app.
	 */
	private static final String UUID_KEY = "uuid_scoreboard";
	/**
	 * An empty string or null means no UUID; isUuid tests for both.
	 */
	public String mUuid;
	public String mUserAgent = "";
	private Context mContext;
	/**
	 * Stays null when the manifest has no matching meta-data, because configure catches the
	 * exception.
	 */
	private String mApiKey;

	private static final String META_GAMEFEAT_API_KEY = "gamefeat_ranking_api_key";

	private static final String CONFIG_FILE_NAME = "gamefeat_ranking_sdk";

    public static final String INTENT_GAME_ID = "game_id";

    private final static String SDK_VERSION = "v1";
	
	/**
	 * Before the first getIncetance call this returns only the default string, without the
	 * operator fields.
	 */
	public static String getUserAgent() {
		if (instance == null) {
			return getUserAgentDefault();
		} else {
			return instance.mUserAgent;
		}
	}
	
	/**
	 * Ends with a trailing "; " so configure can append more fields in the same format.
	 */
	private static String getUserAgentDefault() {
		return "Andorid" + "; "
				+ "GameFeatRankingSDK" + "; "
				+ Build.MODEL + "; " + "API LEVEL " + Build.VERSION.SDK_INT
				+ "; ";
	}

	/**
	 * setContext must run first, because getUuid and getSelfPreference read mContext.
	 */
	private void configure(Context context) {
		setContext(context);

		mUuid = getUuid();
		mUserAgent = getUserAgentDefault();
		// The telephony lookups are in a try block, so a missing telephony service leaves the base
		// User-Agent unchanged.
		try {
			TelephonyManager tel = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			mUserAgent += "Operator=" + tel.getSimOperator() + "; ";
			mUserAgent += "OperatorName=" + tel.getSimOperatorName() + "; ";
			mUserAgent += "PhoneType=" + tel.getPhoneType() + "; ";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// UUIDが存在しない場合は再度探す(他アプリが起こしているかもしれない)
		if (!isUuid()) {
			// searchUuid returns "" when nothing is found, so only a UUID that was actually found
			// gets copied into this app's own preferences.
			mUuid = searchUuid();
			if (mUuid.length() > 0) {
				// UUIDを発見した場合は、自身の場所に保存しなおす
                SharedPreferences self = getSelfPreference();
                SharedPreferences.Editor e = self.edit();
				e.putString(UUID_KEY, mUuid);
				e.commit();
			}
		}

        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData or a missing key throws here; the catch leaves mApiKey as it was.
            mApiKey = appInfo.metaData.get(META_GAMEFEAT_API_KEY).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	/**
	 * configure runs only once per process; later calls only replace the stored context, so the
	 * UUID and API key are not reloaded.
	 */
	public static GFRankingController getIncetance(Context context) {
		if (instance == null) {
			instance = new GFRankingController();
			instance.configure(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	/**
	 * Returns null when the package context cannot be created or the preferences cannot be opened.
	 * The file name adds that package's name, matching how getSelfPreference names the file inside
	 * that app.
	 */
	private SharedPreferences getOtherPreference(String pkgName) {
        SharedPreferences pref = null;
		try {
			Context pkgCon = mContext.createPackageContext(pkgName,
					Context.CONTEXT_RESTRICTED);
			pref = pkgCon.getSharedPreferences(CONFIG_FILE_NAME + "_"
					+ pkgName, Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
		return pref;
	}
	
	private SharedPreferences getSelfPreference() {
		return this.mContext.getSharedPreferences(CONFIG_FILE_NAME + "_" + mContext.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when no UUID has been stored.
	 */
	private String getUuid() {
        SharedPreferences self = getSelfPreference();
		return self.getString(UUID_KEY, "");
	}

	/**
	 * Returns the first non-empty UUID, in the order PackageManager lists applications, or "" if
	 * none has one; packages whose preferences cannot be opened are skipped.
	 */
	private String searchUuid() {
		List<ApplicationInfo> infos = mContext.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo info : infos) {
            SharedPreferences pref = getOtherPreference(info.packageName);
			if (pref == null)
				continue;
			String uuid = pref.getString(UUID_KEY, "");
			if (uuid.length() == 0)
				continue;
			return uuid;
		}

		return "";
	}

	private void setContext(Context context) {
		// The application context is kept so the long-lived singleton does not hold the Activity
		// it was given.
		mContext = context.getApplicationContext();
	}

	/**
	 * Static and independent of the singleton; the game id reaches GFRankingActivity through the
	 * INTENT_GAME_ID extra.
	 */
	public static void show(Context context, String gameId) {
		Intent intent = new Intent(context, GFRankingActivity.class);
        intent.putExtra(INTENT_GAME_ID, gameId);
		context.startActivity(intent);
	}

	public String getViewRankingUrl(String gameId) {
		// Values go in as given, e.g. mUuid "abc" and gameId "g1" give VIEW_RANKING_URL +
		// "?uuid=abc&game_name=g1".
		return VIEW_RANKING_URL + "?uuid=" + mUuid + "&game_name=" + gameId;
	}

	public boolean isUuid() {
		return mUuid != null && mUuid.length() != 0;
	}

	public void log(String msg) {
        Log.d(mContext.getPackageName(), msg);
	}

	/**
	 * Expects a response such as {"Items":{"uuid":"..."}}. A parse failure or missing key reports
	 * onError, and onFinish still follows either outcome.
	 */
	public void registUuid(final GFRankingControllerListener listener) {
		GFRankingAsyncRequest request = new GFRankingAsyncRequest(new GFRankingAsyncRequestListener() {

			@Override
			public void onError() {
				listener.onError();
			}

			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					// mUuid is set before saving, so isUuid is true for the send that follows in
					// the caller's onSuccess.
					mUuid = obj.getJSONObject("Items").getString("uuid");
                    SharedPreferences self = getSelfPreference();
                    SharedPreferences.Editor editor = self.edit();
					editor.putString(UUID_KEY, mUuid);
					editor.commit();
					listener.onSuccess();
				} catch (Exception e) {
					listener.onError();
				}
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}

		});
		// An AsyncTask can be executed only once, which is why every call builds a new request.
		request.get(REQUEST_UUID_URL);
	}

	/**
	 * Without a UUID, sending waits for registration and runs only from onSuccess; if registration
	 * fails, nothing is sent.
	 */
	public void sendHistoryScore(final String[] gameIds, final String[] scores) {
		if (isUuid()) {
			_sendHistoryScore(gameIds, scores);
		} else {
			registUuid(new GFRankingControllerListener() {

				@Override
				public void onError() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess() {
					_sendHistoryScore(gameIds, scores);
				}

				@Override
				public void onFinish() {
				}

			});
		}
	}

    /**
     * Same flow as sendHistoryScore, but it ends in _sendScore and the registerScore endpoint.
     */
    public void sendScore(final String[] gameIds, final String[] scores) {
        if (isUuid()) {
            _sendScore(gameIds, scores);
        } else {
            registUuid(new GFRankingControllerListener() {

                @Override
                public void onError() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    _sendScore(gameIds, scores);
                }

                @Override
                public void onFinish() {
                }

            });
        }
    }

	/**
	 * The listener ignores the result. Each array is joined with commas: gameIds {"a","b"} and
	 * scores {"10","20"} give game_name=a,b and score=10,20, and an empty array gives "".
	 */
	private void _sendHistoryScore(String[] gameIds, String[] scores) {
		GFRankingAsyncRequest request = new GFRankingAsyncRequest(
				new GFRankingAsyncRequestListener() {
					@Override
					public void onError() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onFinish() {
					}

				});
		String gameNames = "";
		for (int i = 0; i < gameIds.length; i++) {
			gameNames += gameIds[i];
			if (i < gameIds.length - 1)
				gameNames += ",";
		}
		String scoreValues = "";
		for (int i = 0; i < scores.length; i++) {
			scoreValues += scores[i];
			if (i < scores.length - 1)
				scoreValues += ",";
		}
		request.get(GFRankingController.REGISTER_HISTORY_URL + "?game_name=" + gameNames
				+ "&uuid=" + mUuid + "&score=" + scoreValues + "&api_key=" + mApiKey);
	}

    /**
     * Builds the query the same way as _sendHistoryScore, but sends it to REGISTER_SCORE_URL.
     */
    private void _sendScore(String[] gameIds, String[] scores) {
        GFRankingAsyncRequest request = new GFRankingAsyncRequest(
                new GFRankingAsyncRequestListener() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFinish() {
                    }

                });
        String gameNames = "";
        for (int i = 0; i < gameIds.length; i++) {
            gameNames += gameIds[i];
            if (i < gameIds.length - 1)
                gameNames += ",";
        }
        String scoreValues = "";
        for (int i = 0; i < scores.length; i++) {
            scoreValues += scores[i];
            if (i < scores.length - 1)
                scoreValues += ",";
        }
        request.get(GFRankingController.REGISTER_SCORE_URL + "?game_name=" + gameNames
                + "&uuid=" + mUuid + "&score=" + scoreValues + "&api_key=" + mApiKey);
    }

}
