/*
 * Full-screen activity showing a scoreboard web page for the game ID passed in the launching
 * intent. onCreate builds a spinner dialog, a web view whose listener shows the spinner when a
 * page starts and hides it when it finishes, and a JavaScript bridge named "gamefeat". If the
 * controller already has a UUID, the ranking URL loads at once. Otherwise registUuid registers
 * first, then loads the page on success or shows the web view's error page on failure.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.enums.GFAdsType;
import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingControllerListener;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingWebViewListener;
import jp.basicinc.gamefeat.ranking.android.sdk.view.GFRankingWebView;

/**
 * スコアボードを表示するための画面です。
 */
public class GFRankingActivity extends Activity {
	/**
	 * GAME FEAT ID
	 */
	public static final String GAME_FEAT_SITE_ID = "10";

	public static final String URL = "url";

	private static final int MENU_ID_MENU1 = Menu.FIRST + 1;

	private static final String PROGRESS_MESSAGE = "Loading...";

	private GFRankingWebView mWebView = null;

	private ProgressDialog progress = null;

	private GFRankingController appController;

	/**
	 * Replaced in onCreate by the intent extra, which is null if the launching intent lacks it.
	 */
	private String mGameId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android rejects the window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		appController = GFRankingController.getIncetance(this);

		Intent intent = getIntent();
		mGameId = intent.getStringExtra(GFRankingController.INTENT_GAME_ID);

		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(PROGRESS_MESSAGE);
		progress.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Swallows back and search presses so the user cannot dismiss the spinner; only
				// onFinish or a registration error hides it.
				if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				} else {
					return false;
				}
			}
		});

		LayoutParams layout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(layout);

		mWebView = new GFRankingWebView(this, new GFRankingWebViewListener() {
			@Override
			public void onClick(WebView view, String url) {
			}

			@Override
			public void onStart(WebView view, String url, Bitmap favicon) {
				if (!progress.isShowing()) {
					progress.show();
				}
			}

			@Override
			public void onFinish(WebView view, String url) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}

			@Override
			public void onError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onBrowser(String url) {
			}

			@Override
			public void onMarket(String url) {
			}

			// Reloads the last URL when the web view has one, otherwise starts over with a fresh
			// ranking URL.
			@Override
			public void onUpdate() {
				if (mWebView.mUrl.length() > 0) {
					mWebView.retry();
				} else {
					mWebView.load(appController.getViewRankingUrl(mGameId));
				}
			}

		});

		// Lets page scripts call gamefeat.show() to open the ranking ads.
		JsObject jsObject = new JsObject(this);
		mWebView.addJavascriptInterface(jsObject, "gamefeat");
	
		rootLayout.addView(mWebView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(rootLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		if (appController.isUuid()) {
			mWebView.load(appController.getViewRankingUrl(mGameId));
		} else {
			registUuid();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 端末IDを登録します。
	 */
	private void registUuid() {
		// onSuccess leaves the spinner up; the web view listener's onFinish dismisses it once the
		// ranking page has loaded.
		appController.registUuid(new GFRankingControllerListener() {

			@Override
			public void onStart() {
				if (!progress.isShowing()) {
					progress.show();
				}
			}

			@Override
			public void onSuccess() {
				mWebView.load(appController.getViewRankingUrl(mGameId));
			}

			@Override
			public void onError() {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				mWebView.showError();
			}

			@Override
			public void onFinish() {
			}
		});
	}

	public class JsObject {
		private Context context;

		public JsObject(Context context) {
			this.context = context;
		}

		/**
		 * Only methods with this annotation are reachable from page JavaScript on Android 4.2 and
		 * later.
		 */
		@JavascriptInterface
		public void show() {
			GameFeatAppController.show(GFRankingActivity.this, GFAdsType.RANKING);
		}
	}
}
