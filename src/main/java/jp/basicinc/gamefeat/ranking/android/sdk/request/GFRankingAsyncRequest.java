/*
 * Runs one GFRankingRequest GET or POST on an AsyncTask background thread and reports through a
 * GFRankingAsyncRequestListener. onStart comes before the call, then onSuccess with the body or
 * onError, then always onFinish, all on the main thread.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.request;

import android.os.AsyncTask;

import java.util.HashMap;

import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingAsyncRequestListener;

public class GFRankingAsyncRequest extends AsyncTask<String, Integer, HashMap<String, String>> {

	private String METHOD_GET = "GET";
	private String METHOD_POST = "POST";
	private GFRankingAsyncRequestListener mListener;
	
	public GFRankingAsyncRequest(GFRankingAsyncRequestListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		mListener.onStart();
	}

	@Override
	protected HashMap<String, String> doInBackground(String... args) {
		// Arguments arrive in the order get and post pass them: method, URL, and optional JSON
		// body.
		String method = args[0];
		String url = args[1];
		String json = "";
		if (args.length >= 3) {
			json = args[2];
		}
		HashMap<String, String> result;
		if (method.indexOf(METHOD_GET) >= 0) {
			result = GFRankingRequest.getData(url);
		} else if (method.indexOf(METHOD_POST) >= 0){
			result = GFRankingRequest.postData(url, json);
		} else {
			return null;
		}
		// GFRankingRequest always sets the status code, so parsing it here does not meet a missing
		// entry.
		int statusCode = Integer.valueOf(result.get(GFRankingRequest.STATUS_CODE));
		if (statusCode != GFRankingRequest.SUCCESS_CODE) {
			result = null;
		}
		return result;
	}
	
	
	public void get(String url) {
		execute(METHOD_GET, url);
	}
	
	@Override
	protected void onPostExecute(HashMap<String, String> res) {
		// A null result covers both a non-success status and an unrecognized method.
		if (res == null) {
			mListener.onError(); 
		} else {
			mListener.onSuccess(res.get(GFRankingRequest.RESULT));
		}
		mListener.onFinish();
	}

	public void post(String url, String json) {
		execute(METHOD_POST, url, json);
	}
}
