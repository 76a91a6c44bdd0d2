/*
 * Sends HTTP GET and form-encoded POST requests off the main thread and reports the outcome to a
 * caller-supplied ResponseHandler. Each call builds the request and starts a new HttpTask, which
 * runs it with a client from HttpClientFactory and, on status 200, reads the body and has the
 * handler parse it. Back on the UI thread the handler gets onUpdate once the body has been read,
 * then exactly one of onSuccess or onFailed. The singleton holds no request state; each request's
 * status code and handler live only in its own task.
 */
package com.obvitix.ztxschool.ui.util;

import android.os.AsyncTask;
import android.util.Log;

import com.obvitix.ztxschool.ui.http.HttpClientFactory;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private static HttpUtil httpUtil;

	private HttpUtil() {
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static HttpUtil getInstance() {
		if (httpUtil == null) {
			httpUtil = new HttpUtil();
		}

		return httpUtil;
	}

	public void doGet(String url, ResponseHandler handler) {
		HttpGet httpGet = new HttpGet(url);
		new HttpTask(handler).execute(httpGet);
	}

	public void doPost(String uri, List<NameValuePair> params,
			ResponseHandler handle) {
		HttpPost httpPost;
		try {
			 httpPost = new HttpPost(uri);
			 // UTF-8, as Uri.encode writes the GET queries (the form entity's default is ISO-8859-1).
			 HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			 httpPost.setEntity(entity);
			 new HttpTask(handle).execute(httpPost);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	

	}

	class HttpTask extends AsyncTask<HttpUriRequest, Void, JsonResult> {

		private ResponseHandler mHandler;
		/**
		 * Stays 0 if execute throws before a status line is read, so a network error is reported
		 * as "error code:0".
		 */
		private int code;

		HttpTask(ResponseHandler handler) {
			mHandler = handler;
		}

		@Override
		protected JsonResult doInBackground(HttpUriRequest... params) {
			HttpResponse httpResponse;

			try {
				// 创建HttpCilent对象
				HttpClient httpClient = HttpClientFactory.getInstance().createHttpClient();
				// 发送HTTP请求
				httpResponse = httpClient.execute(params[0]);
				// 获得服务响应状态行，并输出
				code=httpResponse.getStatusLine().getStatusCode();
				Log.d("log", "------200    " + code);

				if (HttpStatus.SC_OK == code) {// 如果服务响应码为200，则读取响应结果
					String res = EntityUtils.toString(httpResponse.getEntity());// 读出响应内容
					// Queues onUpdate for the UI thread ahead of the final callback, before the
					// body is parsed.
					publishProgress();
					Log.d("log", "------" + res);

					return mHandler.parser(res);
				}

				params[0].abort();// 取消本次请求

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			mHandler.onUpdate();
		}

		@Override
		protected void onPostExecute(JsonResult result) {
			super.onPostExecute(result);
			// A null result covers three cases: an IOException, a non-200 status, or a parser that
			// returned null. In the last case the message reads "error code:200".
			if (result == null) {
				mHandler.onFailed("error code:" + code);
			} else {
				mHandler.onSuccess(result);
			}
		}
	}

}
