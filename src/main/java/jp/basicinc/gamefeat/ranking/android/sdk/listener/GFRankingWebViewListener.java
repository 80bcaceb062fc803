/*
 * Events of the ranking WebView: onStart, onFinish and onError take the same arguments as
 * WebViewClient's page-started, page-finished and received-error callbacks, while the rest pass a
 * URL or nothing.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * GFRankingWebViewのイベントを受け取るリスナー
 */
public interface GFRankingWebViewListener {

	public void onClick(WebView view, String url);

	public void onStart(WebView view, String url, Bitmap favicon);

	public void onFinish(WebView view, String url);

	public void onError(WebView view, int errorCode, String description, String failingUrl);

	public void onBack();

	public void onBrowser(String url);

	public void onMarket(String url);

	public void onUpdate();
}
