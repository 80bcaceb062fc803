/*
 * Controller-level callbacks; unlike the request listener, onSuccess carries no response body.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.listener;

/**
 * GFRankingControllerの処理結果を受け取るリスナー
 */
public interface GFRankingControllerListener {

	public void onStart();

	public void onSuccess();

	public void onError();

	public void onFinish();
}
