/*
 * Callbacks for one ranking HTTP request; onSuccess carries the response body as text, and onError
 * carries nothing.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.listener;

/**
 * GFRankingAsyncRequestの通信結果を受け取るリスナー
 */
public interface GFRankingAsyncRequestListener {

	public void onStart();

	/**
	 * @param json レスポンスの本文
	 */
	public void onSuccess(String json);

	public void onError();

	public void onFinish();
}
