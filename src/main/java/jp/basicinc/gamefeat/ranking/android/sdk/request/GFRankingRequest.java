/*
 * Performs blocking HTTP GET and form POST requests with the controller's User-Agent. They return
 * a map holding a status code and the response body instead of throwing. Only HTTP 200 gives
 * SUCCESS_CODE; other statuses, timeouts, I/O errors and any other exception give negative codes
 * and an empty body. Each call builds its own client and shuts down its connection manager in
 * finally. Because the calls block on the network, they run from GFRankingAsyncRequest's
 * background thread.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GFRankingRequest {

	/**
	 * Keys of the map that getData and postData return.
	 */
	public static String STATUS_CODE = "status_code";
    public static String RESULT = "result";
	
    /**
     * Callers compare only against SUCCESS_CODE; the negative codes tell timeouts, I/O errors and
     * everything else apart.
     */
    public static int SUCCESS_CODE = 1;
    public static int ERROR_UNKNOWN_CODE = -1;
    public static int ERROR_TIMEOUT_CODE = -2;
	public static int ERROR_IO = -3;
    
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static int TIME_OUT = 10000;
	/**
	 * HttpClient's parameter name for the User-Agent header.
	 */
	public static String USER_AGENT = "http.useragent";

	public static HashMap<String, String> getData(String url) {

		//通信オブジェクトの生成
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params,TIME_OUT);
		// Read on every request, so the string carries the operator fields once the controller has
		// been configured.
		params.setParameter(USER_AGENT, GFRankingController.getUserAgent());
        String result = "";
		HashMap<String, String> hashResult = new HashMap<String, String>();
		try{
			//HTTPクライアントの実行
			HttpGet get = new HttpGet(url);
			HttpResponse response = httpClient.execute(get);
			// Only exactly 200 counts as success; a 201 or 204, for example, falls to default and
			// gives ERROR_UNKNOWN_CODE.
			switch(response.getStatusLine().getStatusCode()){
			
			//ステータス正常
			case HttpURLConnection.HTTP_OK:
				hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(SUCCESS_CODE));
				InputStream is = response.getEntity().getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops line terminators, so a multi-line body is joined with no
				// newlines; JSON still parses that way.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
				is.close();
				break;
				
			//未定義エラー
			default:
				hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_UNKNOWN_CODE));
				break;
			}
		}catch(SocketTimeoutException e){
			e.printStackTrace();
			hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_TIMEOUT_CODE));
		}catch(IOException e){
			e.printStackTrace();
			hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_IO));
		}catch(Exception e){
			e.printStackTrace();
			hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_UNKNOWN_CODE));
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		// RESULT is always present; it stays "" for every non-200 or failed request.
		hashResult.put(GFRankingRequest.RESULT, result);
		return hashResult;
	}

	/**
	 * Sends the top-level keys of a JSON object as URL-encoded form fields; status handling is the
	 * same as in getData.
	 */
	public static HashMap<String, String> postData(String url, String requestJson) {

		//通信オブジェクトの生成
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params,TIME_OUT);
		params.setParameter(USER_AGENT, GFRankingController.getUserAgent());
        String result = "";
		// JSONをurlencoded形式に変換
		HashMap<String, String> hashResult = new HashMap<String, String>();
		try{
            HttpPost post = new HttpPost(url);
			List<NameValuePair> formParams = new ArrayList<NameValuePair>(1);
			JSONObject jsonObject;
			try {
				// Unparseable or null JSON becomes an empty object, so the POST is still sent,
				// with no form fields.
				jsonObject = new JSONObject(requestJson);
			} catch (Exception e) {
				jsonObject = new JSONObject();
			}
			Iterator<String> iterator = jsonObject.keys();
			while(iterator.hasNext()) {
			  String param = iterator.next();
			  Object val = jsonObject.get(param);
			  // Both branches use toString, so {"ids":[1,2],"n":"x"} becomes the fields ids=[1,2]
			  // and n=x before encoding.
			  if (val instanceof JSONArray) {
				  formParams.add(new BasicNameValuePair(param, val.toString()));
			  } else {
				  formParams.add(new BasicNameValuePair(param, val.toString()));
			  }
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams);
			post.setEntity(entity);

			//HTTPクライアントの実行
			HttpResponse response = httpClient.execute(post);
			switch(response.getStatusLine().getStatusCode()){
			
			//ステータス正常
			case HttpURLConnection.HTTP_OK:
				hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(SUCCESS_CODE));
				InputStream is = response.getEntity().getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
				is.close();
				break;
			
			//未定義エラー
			default:
				hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_UNKNOWN_CODE));
				break;
			}
		}catch(SocketTimeoutException e){
			e.printStackTrace();
			hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_TIMEOUT_CODE));
		}catch(IOException e){
			e.printStackTrace();
			hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_IO));
		}catch(Exception e){
			e.printStackTrace();
			hashResult.put(GFRankingRequest.STATUS_CODE, String.valueOf(ERROR_UNKNOWN_CODE));
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		hashResult.put(GFRankingRequest.RESULT, result);
		return hashResult;
	}


}
