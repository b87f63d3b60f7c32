/*
 * Sends statistics requests with Apache HttpClient, using 15-second connection and socket
 * timeouts. post builds appkey, device id and payload form fields and calls doPost, which calls
 * doPostForLX, then turns the reply text into an LXHttpMessage. doPostForLX reports failures as an
 * LXHTTPException holding a negative NET_* code, and doPost turns that into the code's text, so
 * post only ever handles strings. getResponseBody and toString read the body, unzipping gzip and
 * decoding it as GBK. doGetNoGZip does a plain GET and returns either the body or a string error
 * code.
 */
package com.valleren.analysis;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 请求策略
 * 
 * HTTP_PARAM_APPKEY=xxxx&HTTP_PARAM_MOBILEID=xxxx&HTTP_PARAM_DATA=xxxx
 * 返回的数据取接收到的str字段，判断值1则提交了，其他则未提交
 */
public class NetworkUitlity {
	/**
	 * These negative codes travel in LXHTTPException.statusCode and, through doPost, as the result
	 * text. For example, a timeout yields "-1003".
	 */
	public static final int NET_DISCONNECT = -1001; // 网络中断
	public static final int NET_ERROR = -1002; // 服务器断开
	public static final int NET_TIMEOUT = -1003; // 请求超时
	public static final int NET_PARAMS_ERROR = -1004; // 请求参数有错
	public static final String HTTPMETHOD_POST = "POST";
	public static final String HTTPMETHOD_GET = "GET";
	/**
	 * Both values are in milliseconds. getHttpClient and doGetNoGZip each apply them as the
	 * connection timeout and the socket timeout.
	 */
	public static final int REQUEST_TIMEOUT = 15 * 1000;
	public static final int SO_TIMEOUT = 15 * 1000;
	/**
	 * Controls only the body and size logs. The URL, parameter and timing logs run regardless.
	 */
	private static final boolean debug = true;
	private static String TAG = "http";

	/**
	 * Posts appkey, device id and data to the URL for dataType and maps the server's reply into
	 * flag plus a JSON msg with "msg" and "code".
	 */
	public static LXHttpMessage post(Context context, int dataType, String postParam){
		String appkey = CommonUtil.getAppKey(context);
		String mobileId = CommonUtil.getDeviceID(context);
		String url = CommonUtil.getHttpUrlByType(dataType);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair(
				AnaConstants.HTTP_PARAM_APPKEY, appkey));
		nvps.add(new BasicNameValuePair(
				AnaConstants.HTTP_PARAM_MOBILEID, mobileId));
		nvps.add(new BasicNameValuePair(
				AnaConstants.HTTP_PARAM_DATA, postParam));
		// 请求连接并返回接收到的结果
		String result = doPost(context, url, nvps);
		LXHttpMessage externalMessage = new LXHttpMessage();
		JSONObject json = new JSONObject();
		try{
			// StrUtil.isHttpException is checked first. When it matches, the raw result string is
			// reported as the code under a network-error message.
			if(StrUtil.isHttpException(result)){
				externalMessage.setFlag(false);
				json.put("msg", "网络异常");
				json.put("code", result);
				externalMessage.setMsg(json.toString());
			}else{
				// The server replies "-1", "-2" and "1" map to fixed messages. Any other text not
				// caught above, including an empty reply, is reported as code "-3".
				if(result.equals("-1")){
					externalMessage.setFlag(false);
					json.put("msg", "参数异常");
					json.put("code", "-1");
					externalMessage.setMsg(json.toString());
				}else
					if(result.equals("-2")){
						externalMessage.setFlag(false);
						json.put("msg", "服务器解析JSON异常");
						json.put("code", "-2");
						externalMessage.setMsg(json.toString());
					}else
						if(result.equals("1")){
							externalMessage.setFlag(true);
							json.put("msg", "请求成功");
							json.put("code", "1");
							externalMessage.setMsg(json.toString());
						}else{ // -3异常
							externalMessage.setFlag(false);
							json.put("msg", "请求失败");
							json.put("code", "-3");
							externalMessage.setMsg(json.toString());
						}
			}
		}catch(JSONException e){
			// If building the JSON fails, msg holds the exception message as plain text, not a
			// JSON object.
			externalMessage.setFlag(false);
			externalMessage.setMsg(e.getMessage());
		}
		return externalMessage;
	}

	/**
	 * 自定义HttpPost
	 * 
	 * @param context
	 * @param url
	 * @param nvps
	 * @return
	 */
	public static String doPostForLX(Context context, String url, List<NameValuePair> nvps)
			throws LXHTTPException{
		Log.d(TAG, "post url = " + url);
		// Logs every form field name and value before sending.
		for(int i = 0; i < nvps.size(); i++){
			Log.d(TAG, "post url params = " + nvps.get(i).getName() + "------>"
					+ nvps.get(i).getValue());
		}
		long startTime = System.currentTimeMillis();
		String result = "";
		// An empty URL fails with NET_PARAMS_ERROR before any client is created.
		if(StrUtil.isEmpty(url)){
			throw new LXHTTPException(NET_PARAMS_ERROR);
		}
		HttpClient client = getHttpClient();
		HttpPost post = new HttpPost(url);
		// Asks for a gzip body. getResponseBody unzips it only when the response's
		// Content-Encoding says gzip.
		post.setHeader("Accept-Encoding", "gzip");
		// 编码格式为gbk的编码
		try{
			// The form fields are URL-encoded with the charset named here.
			HttpEntity entity = new UrlEncodedFormEntity(nvps, "GBk");

			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Only status 200 reads the body. Any other status throws NET_ERROR, and the first
			// catch below rethrows it unchanged.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String httpGzip = getResponseBody(response);
				if(StrUtil.isNotEmpty(httpGzip)){
					if(debug){
						Log.v(TAG, "post httpGzip str = " + httpGzip.trim());
						Log.v(TAG, "post isZip size is " + httpGzip.length() / 1024 + "K");
					}
					result = httpGzip.trim();
				}else{
					// This branch runs when the GBK-decoded body comes back empty. It reads the
					// entity again through EntityUtils.
					result = EntityUtils.toString(response.getEntity());
					if(debug){
						Log.v(TAG, "post size is " + result.length() / 1024 + "K");
					}
					if(result != null){
						result = result.trim();
					}
				}
			}else{
				Log.d(TAG, "post StatusCode = " + response.getStatusLine().getStatusCode());
				long endTime = System.currentTimeMillis();
				Log.v(TAG, "cost" + (endTime - startTime));
				throw new LXHTTPException(NET_ERROR);
			}
		}catch(LXHTTPException ex){
			throw ex;
		}catch(IOException ex){
			long endTime = System.currentTimeMillis();
			Log.v(TAG, "cost" + (endTime - startTime));
			// Socket and connect timeouts surface as InterruptedIOException and map to
			// NET_TIMEOUT. Other I/O failures map to NET_ERROR.
			throw new LXHTTPException(ex instanceof InterruptedIOException ? NET_TIMEOUT : NET_ERROR);
		}catch(Exception ex){
			long endTime = System.currentTimeMillis();
			Log.v(TAG, "cost" + (endTime - startTime));
			// Any other exception is wrapped with its status code left at -1.
			throw new LXHTTPException(ex);
		}
		long endTime = System.currentTimeMillis();
		Log.v(TAG, "cost" + (endTime - startTime));
		Log.v(TAG, "result=" + result);

		return result;
	}

	/**
	 * Every call builds a new client with both timeouts. Nothing is shared between requests.
	 */
	public static HttpClient getHttpClient(){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}

	/**
	 * HttpPost
	 * 
	 * @param context
	 * @param url
	 * @param nvps
	 * @return
	 */
	public static String doPost(Context context, String url, List<NameValuePair> nvps){
		String result = "";
		try{
			result = doPostForLX(context, url, nvps);
		}catch(LXHTTPException ex){
			ex.printStackTrace();
			// result is still "" when the exception is caught, so the return value is just the
			// code. For example, NET_TIMEOUT gives "-1003" and an exception with no code gives
			// "-1".
			result += ex.getStatusCode();
		}
		return result;
	}

	/**
	 * Reads the entity content and decodes it with toString. If an IOException occurs, result
	 * stays null. The stream is closed in finally in both cases.
	 */
	public static String getResponseBody(HttpResponse response){
		String result = null;
		InputStream inputS = null;
		ByteArrayOutputStream osw = new ByteArrayOutputStream();
		try{
			inputS = response.getEntity().getContent();
			String encoding = null;
			Header contentHeader = response.getFirstHeader("Content-Encoding");
			if(contentHeader != null){
				encoding = contentHeader.getValue();
			}
			// The match is case-insensitive and looks anywhere in the header value, so "GZIP" or
			// "x-gzip" also triggers unzipping.
			if(encoding != null && encoding.toLowerCase().indexOf("gzip") > -1){
				inputS = new GZIPInputStream(inputS);
			}
			result = toString(response.getEntity(), inputS, null);
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(inputS != null){
				try{
					inputS.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		if(result != null){
			return result;
		}
		return new String(osw.toByteArray());
	}

	/**
	 * Reads the entire stream into a character buffer, decoding it as GBK, and returns the text.
	 */
	public static String toString(final HttpEntity entity, final InputStream stream,
			final String charset) throws IOException, ParseException{
		if(entity == null){
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		if(stream == null){
			// A null stream gives an empty string rather than an exception.
			return "";
		}
		// The buffer size is an int, so content lengths beyond the int range are rejected.
		if(entity.getContentLength() > Integer.MAX_VALUE){
			throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
		}
		int i = (int) entity.getContentLength();
		// An unknown length is reported as -1, so the buffer starts at 4096 chars and grows. A
		// declared length of 200 starts it at 200.
		if(i < 0){
			i = 4096;
		}
		Reader reader = new java.io.InputStreamReader(stream, "GBK");
		CharArrayBuffer buffer = new CharArrayBuffer(i);
		try{
			char[] tmp = new char[1024];
			int l;
			// Copies 1024-char chunks until read returns -1.
			while((l = reader.read(tmp)) != -1){
				buffer.append(tmp, 0, l);
			}
		}finally{
			// Closing the reader also closes the underlying stream, even when reading fails.
			reader.close();
		}
		return buffer.toString();
	}

	/**
	 * httpGet获取信息(不压缩)
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static String doGetNoGZip(String url, Context context){
		// Delegates to the three-argument version with isZip set to 0.
		return doGetNoGZip(url, context, 0);

	}

	/**
	 * httpGet获取信息(不压缩)
	 * 
	 * @param url
	 * @param context
	 * @param isZip
	 *            是否是Zip
	 * @return
	 */
	public static String doGetNoGZip(String url, Context context, int isZip){
		Log.d(TAG, "get url = " + url);

		long startTime = System.currentTimeMillis();
		String result = "";
		// A null or empty URL skips the request and returns "".
		if(url != null && !"".equals(url)){
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT); // 请求超时
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT); // 请求超时

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(url);
			try{
				HttpResponse response = client.execute(get);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					result = EntityUtils.toString(response.getEntity()).trim();
					if(debug){
						Log.v(TAG, "get size is " + result.length() / 1024 + "K");
					}
				}else{
					Log.d(TAG, "get StatusCode = " + response.getStatusLine().getStatusCode());
					// A non-200 status returns "-1" and logs the status code.
					result = "-1";
				}
			}catch(ClientProtocolException e){
				return "-6";// 请求失败
			}catch(IOException e){
				return "-7";// 网络未连接
			}catch(Exception e){
				return "-7";
			}
			long endTime = System.currentTimeMillis();
			if(debug){
				Log.v(TAG, "cost" + (endTime - startTime));
				Log.v(TAG, "result=" + result);
			}
		}
		return result;
	}
}
