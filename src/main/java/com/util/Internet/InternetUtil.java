/*
 * Sends HTTP requests to a server and returns the server's reply as a JSONObject, using DateSecret
 * to DES-encrypt any request body and to decrypt every reply. Each request method builds its own
 * DefaultHttpClient, sets 5-second connect and read timeouts, executes, and parses the decrypted
 * body only when the status is exactly 200. Any other status, and every exception, is turned into
 * an object from result holding a single "result" message. The client's connection manager is shut
 * down in finally, so no connection is kept between calls and the methods share no client state.
 */
package com.util.Internet;

import com.util.MD5.DateSecret;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http接口操作类
 *
 *
 */
public class InternetUtil {

	private static String mStrName; 	// 数据库中的用户名
	
	/**
	 * 提交数据到服务器   post提交
	 * @param object 提交的参数
	 * @param mStrUrl 接口地址
	 */
	public static JSONObject post(JSONObject object, String mStrUrl){
		// A new client per call means nothing is pooled or reused; finally shuts it down on every
		// path, including the early returns.
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(mStrUrl);
		// Both limits are 5000 ms; a socket read timeout surfaces as an IOException and reaches
		// the timeout branch below.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 5000); // 设置连接超时
		HttpConnectionParams.setSoTimeout(request.getParams(), 5000);
		try {
			// 先对提交的字符串进行加密
			String encrypted = DateSecret.encryptDES(object.toString());
			// The JSON is serialized with toString, encrypted, and the ciphertext is sent as a
			// UTF-8 text body.
			request.setEntity(new StringEntity(encrypted, "UTF-8"));
			// 发送请求，返回响应
			HttpResponse response = client.execute(request);
			
			// Only exactly 200 is accepted, so a 201 or 204 reply also yields the failure object.
			if (response.getStatusLine().getStatusCode() == 200) {
				String mStrResult = EntityUtils.toString(response.getEntity());
				// The body must be DES ciphertext of a JSON text; a decryption that yields
				// non-JSON fails in the JSONObject constructor and reaches the JSONException
				// branch.
				mStrResult = DateSecret.decryptDES(mStrResult);
				return new JSONObject(mStrResult);
				
			} else{
				return InternetUtil.result("连接失败");
			}
			
		} 
		catch (UnsupportedEncodingException e) {
			return InternetUtil.result("连接错误");
		} catch (JSONException e) {
			return InternetUtil.result("连接错误");
		} catch (ClientProtocolException e) {
			return InternetUtil.result("连接错误");
		} catch (IOException e) {
			// Any other IOException, not only a timeout, is reported with the timeout message.
			return InternetUtil.result("连接超时");
		} catch (Exception e) {
			return InternetUtil.result("连接错误");
		} finally {
			// The return value is fully built before finally runs, so the body is read before the
			// connection manager closes.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 提交数据到服务器   post提交
	 */
	public static JSONObject post(String mStrUrl){
		HttpClient client = new DefaultHttpClient();
		// No entity is set, so this variant posts an empty body and only decrypts the reply.
		HttpPost request = new HttpPost(mStrUrl);
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 5000); // 设置连接超时
		HttpConnectionParams.setSoTimeout(request.getParams(), 5000);

		try {
			// 发送请求，返回响应
			HttpResponse response = client.execute(request);
			
			if (response.getStatusLine().getStatusCode() == 200) {
				String mStrResult = EntityUtils.toString(response.getEntity());
				mStrResult = DateSecret.decryptDES(mStrResult);// 反解析
				return new JSONObject(mStrResult);
			} else{
				return InternetUtil.result("连接失败");
			}
		} 
		catch (UnsupportedEncodingException e) {
			return InternetUtil.result("连接错误");
		} catch (JSONException e) {
			return InternetUtil.result("连接错误");
		} catch (ClientProtocolException e) {
			return InternetUtil.result("连接错误");
		} catch (IOException e) {
			return InternetUtil.result("连接超时");
		} catch (Exception e) {
			return InternetUtil.result("连接错误");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 提交数据到服务器   get提交
	 * @param mStrUrl 接口地址
	 */
	public static JSONObject get(String mStrUrl){
		HttpClient client = new DefaultHttpClient();  
		HttpGet request = new HttpGet(mStrUrl);
		// This sets an HttpClient parameter on the request's params, not a query-string parameter,
		// so it is not added to the URL.
		request.getParams().setParameter("offset", 1);
		HttpConnectionParams.setConnectionTimeout(request.getParams(), 5000); // 设置连接超时
		HttpConnectionParams.setSoTimeout(request.getParams(), 5000);		
		try {
			// 发送请求，返回响应
			HttpResponse response = client.execute(request);
			
			if (response.getStatusLine().getStatusCode() == 200) {
				String mStrResult = EntityUtils.toString(response.getEntity());
				mStrResult = DateSecret.decryptDES(mStrResult);// 反解析
				return new JSONObject(mStrResult);
			} else{
				return InternetUtil.result("连接失败");
			}
		} 
		catch (UnsupportedEncodingException e) {
			return InternetUtil.result("连接错误");
		} catch (JSONException e) {
			return InternetUtil.result("连接错误");
		} catch (ClientProtocolException e) {
			return InternetUtil.result("连接错误");
		} catch (IOException e) {
			return InternetUtil.result("连接超时");
		} catch (Exception e) {
			return InternetUtil.result("连接错误");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 将字符串结果转换成json字符串
	 * @param mStrResult 需要转换的字符串
	 * @return JSONObject 返回的结果
	 */
	public static JSONObject result(String mStrResult){
		// With a null message, put removes the key instead of adding it, leaving an empty object;
		// the JSONException branch only logs and still returns the object.
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put("result", mStrResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj;
	}
}
