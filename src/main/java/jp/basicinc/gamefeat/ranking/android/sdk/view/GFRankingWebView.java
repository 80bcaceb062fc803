/*
 * Hosts a ranking page in a WebView with JavaScript enabled and turns page events into calls on
 * the supplied listener. Link URLs that contain certain keywords are handed to the listener
 * instead of being loaded. When loading fails, the view switches to a bundled error page, and
 * retry() reloads the last URL given to load(). The isError flag is shared by the client callbacks
 * and the public methods, so the error page's own start event is not reported.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingWebViewListener;

/**
 * アプリランキング WebViewクラス
 * 
 */
public class GFRankingWebView extends WebView {

	/** エラー時に表示するHTMLのURL */
	private String ERROR_URL = "file:///android_asset/gamefeat_error.html";
	/** ロード対象のURL */
	public String mUrl = "";
	/** エラー時にTrue */
	private boolean isError = false;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public GFRankingWebView(Context context, final GFRankingWebViewListener listener) {
		super(context);

		// WebViewClientをオーバーライドする
		WebViewClient webViewClient = new WebViewClient() {

			// 再送信された場合の処理
			private Message dontResend;

			@Override
			public void onFormResubmission(WebView view,
					Message dontResend,
					Message resend) {
				// Once a dontResend message is stored, later resubmissions send it back, which
				// cancels the repost. Otherwise a non-null resend is sent and the store is
				// cleared, so the form is posted again.
				if (this.dontResend != null) {
					this.dontResend.sendToTarget();
				} else {
					this.dontResend = dontResend;
					if (resend != null) {
						resend.sendToTarget();
						this.dontResend = null;
					}
				}
			}

			// 表示完了時に呼ばれる
			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onFinish(view, url);
			}

			// 表示開始時に呼ばれる
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The error page loaded by showError() also fires this event, and it is kept from
				// the listener while isError is true.
				if (!isError) {
					listener.onStart(view, url, favicon);
				}
			}

			// 表示エラー時に呼ばれる
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// Loads the local error page before telling the listener, so the listener runs
				// after the error page's load has begun.
				showError();

				listener.onError(view, errorCode, description, failingUrl);
			}

			// キーの取得処理
			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				// 用途無し
			}

			// URL遷移前に呼ばれる
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				// Clears the error state on any link navigation, so start events are reported
				// again.
				isError = false;

				// 更新
				if (url.indexOf("update") >= 0) {
					listener.onUpdate();
					handled = true;
				}
				// 戻る
				else if (url.indexOf("back") >= 0) {
					listener.onBack();
					handled = true;
				}
				// マーケットへ遷移
				else if (url.indexOf("market") >= 0) {
					listener.onMarket(url);
					handled = true;
				}
				// ブラウザへ遷移
				else if (url.indexOf("gfbrowser") >= 0) {
					listener.onBrowser(url);
					handled = true;
				}

				// true stops the WebView from loading the URL; false lets it navigate there
				// itself.
				return handled;
			}
		};

		// WebViewClientをセット
		setWebViewClient(webViewClient);

		// JavaScriptを許可
		getSettings().setJavaScriptEnabled(true);
		// スクロールバーを重ねる
		setVerticalScrollbarOverlay(true);
	}

	/**
	 * URLのロード
	 * 
	 * @param url ロード対象のURL
	 */
	public void load(String url) {
		mUrl = url;
		loadUrl(mUrl);
	}

	/**
	 * リトライ
	 */
	public void retry() {
		isError = false;
		load(mUrl);
	}

	/**
	 * エラー表示
	 */
	public void showError() {
		isError = true;
		loadUrl(ERROR_URL);
	}
}
