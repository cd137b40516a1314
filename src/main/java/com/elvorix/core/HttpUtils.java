/*
 * Static HTTP and network helpers. The GET and POST paths go through HttpRequest, and httpGet
 * packs its result as {code, body, message}, where code 0 means success. Raw HttpURLConnection
 * variants return the open response stream. There are also gzip and Base64 helpers, URL-encoded
 * query building, and connectivity checks through ConnectivityManager.
 */
package com.elvorix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 网络操作类
 * 
 */
public final class HttpUtils 
{
    
	/**
	 * Encodes the string as UTF-8 bytes, gzips them, then applies Base64; Base64.DEFAULT inserts
	 * line breaks into long output.
	 */
	private static String gzipBase64(String content) throws IOException {
		byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(bytes);
		gzip.close();
		return base64Encode(out.toByteArray());
	}
	
	public static String httpPost(String url, String content, int timeout) throws UnsupportedEncodingException {
		Logger.logDebug("start http post:"+url+" with timeout:"+timeout);
		HttpRequest r = HttpRequest.post(url).readTimeout(timeout).connectTimeout(timeout);
		// The body is sent as UTF-8 and the response is decoded as UTF-8.
		return r.send(content.getBytes("UTF-8")).body("UTF-8");
	}

	/**
	 * 组装post参数, 键和值均做url编码
     *
	 * @return query内容 , eg a=1&b=2
	 * @throws UnsupportedEncodingException
	 */
	public static String buildQuery(String... args) throws UnsupportedEncodingException {
		// 使用StringBuilder来构建
		StringBuilder sb = new StringBuilder();
		// Reads args as key, value pairs: ("a","1","b","x y") gives "a=1&b=x+y". An odd count
		// throws ArrayIndexOutOfBoundsException on the final key.
		for (int i = 0; i < args.length; i += 2) {
			if (i != 0)
				sb.append("&");

			sb.append(URLEncoder.encode(args[i], "UTF-8")).append("=").append(URLEncoder.encode(args[i + 1], "UTF-8"));
		}
		return sb.toString();
	}
	
	public static boolean isNetworkConnected(Context context)
    {
      ConnectivityManager  mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
      // False when there is no active network, or when it exists but is not connected.
      return info != null && info.isConnected();
    }
	
	public static byte[] gzip(byte[] content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(content);
		// close() must run before toByteArray so the gzip trailer is written to out.
		gzip.close();
		return out.toByteArray();
	}
	
	/**
	 * Skips offset leading bytes and decompresses the rest in 1024-byte chunks until read returns
	 * -1.
	 */
	private static byte[] gunzip(final byte[] content,final int offset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = new byte[1024]; 
		GZIPInputStream is = new GZIPInputStream(new ByteArrayInputStream(content,offset,content.length- offset));
		int length = 0;
		while ((length = is.read(data, 0, 1024)) >= 0) {
			out.write(data, 0, length);     
		}
		out.flush();    
		out.close();    
		is.close();
		return out.toByteArray();
	}
	
	/**
	 * Http Get请求, 返回  new Object[]{errorCode,content,errorMessage}
	 *
	 * @param url     incompleteUrl
	 * @param timeout singleRequestTimeout
	 */
	public static Object[] httpGet(String url, int timeout) {
		// curently only supports utf-8 charset.
		String encoding = "UTF-8";
		int errorCode = -1;
		String content = null;
        String errorMessage = null;
        Logger.logDebug("start http get:"+url+" with timeout:"+timeout);
		HttpRequest r = HttpRequest.get(url).readTimeout(timeout).connectTimeout(timeout);
		// On success the code becomes 0 rather than the HTTP status; on failure the code is the
		// status and content stays null.
		if (r.ok()) {
			errorCode = 0;
			content = r.body(encoding);
            Logger.logDebug("start http get:"+url+" OK");
		} else {
			errorCode = r.code();
			errorMessage = "Http Got Exception code:" + r.code();	
            Logger.logDebug("start http get:"+url+" http code:"+r.code());
		}
		return new Object[]{errorCode, content, errorMessage};
	}

	private static Object[] postRaw(String url, String content, int timeout, boolean fetchResponseContent)
			throws IOException {
		InputStream resp = null;

		// Create URL
		URL u = new URL(url);
		// Create connection
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		connection.setReadTimeout(timeout);
		connection.setConnectTimeout(timeout);
        connection.setRequestMethod("POST");

		connection.setDoInput(true);
		connection.setDoOutput(true);
        // The body is written and the stream closed before connect() and the status read; the
        // request goes out as the output stream is used.
        OutputStream out = connection.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
		writer.write(content);
		writer.flush();
		writer.close();
		out.close();

		connection.connect();
		if (fetchResponseContent) {
			// HttpURLConnection throws IOException here for error statuses, before the status
			// check below is reached.
			resp = connection.getInputStream();
		}

		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("Error http post :" + url + " response code:" + connection.getResponseCode());
		}

		// The stream is returned open, so the caller must read and close it; it is null when
		// fetchResponseContent is false.
		return new Object[]{0, resp, null};
	}

	/**
	 * 获取网络类型
	 * 
	 * @param context
	 * @return
	 */
	private static NetworkType getNetworkType(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		boolean isConnected = false;
		if (info != null)
		{
			isConnected = info.isConnected();
		}
		// Returns WIFI only when the active connected network is of Wi-Fi type, OTHER for any
		// other connected type, and NO otherwise.
		if (isConnected)
		{
			if (((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo().getType() == android.net.ConnectivityManager.TYPE_WIFI)
			{
				return NetworkType.WIFI;
			}
			return NetworkType.OTHER;
		}
		return NetworkType.NO;
	}

	// timeout 参数未被使用，固定为 10000
	public static String httpGetWithDefaultTimeout(String url, int timeout) {
		Logger.logDebug("start http get:"+url+" with timeout:10000");
		// Returns the response body decoded as UTF-8.
		return HttpRequest.get(url).readTimeout(10000).connectTimeout(10000).body("UTF-8");
	}

	private static String base64Encode(byte[] msg) {
		return Base64.encodeToString(msg, Base64.DEFAULT);
	}

	private static Object[] getRaw(String url, int timeout)
			throws IOException {
		InputStream resp = null;

		// Create URL
		URL u = new URL(url);
		// Create connection
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);

		connection.setRequestMethod("GET");
		// Must be set before connect(); the timeouts above apply to both connecting and reading.
		connection.setChunkedStreamingMode(0);
		
		connection.connect();
		resp = connection.getInputStream();

		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("Error http post :" + url + " response code:" + connection.getResponseCode());
		}

		// As in postRaw, the open response stream goes to the caller, who must close it.
		return new Object[]{0, resp, null};
	}
	  
}
