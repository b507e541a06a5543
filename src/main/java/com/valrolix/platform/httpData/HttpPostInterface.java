/*
 * Sends requests to a fixed host and turns every outcome into a JSONObject. loadHttpData builds a
 * path from a sub-path, an encoded data string and the UID stored in the "global_variable"
 * preferences. It POSTs that path through commons-httpclient and passes the response to request,
 * which reads the body before it is parsed. getHTML does a plain GET on a full URL and unwraps its
 * "weatherinfo" field. Failures come back as an "errorMsg" key holding an R.string resource id (an
 * int), so callers must resolve it with getString before showing it.
 */
package com.valrolix.platform.httpData;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrolix.platform.R;
import com.valrolix.platform.util.UIUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取httPost方法
 */
public class HttpPostInterface {
	/**
	 * Reloaded from the "global_variable" preferences on every loadHttpData call; only its int
	 * "UID" (default 0) is read.
	 */
	protected SharedPreferences preferences;
	/**
	 * 采用post方式，请求网络数据
	 * activity 要激活该方法的Activity窗口
	 * mx 子路径，如 goodslisnew.action
	 * data 数据字符串，如 {"kwd":""}
	 */
	public JSONObject loadHttpData(Context activity,String mx,String data){
		JSONObject rtObj ;
		try {
			preferences = activity.getSharedPreferences("global_variable",
					Context.MODE_PRIVATE);
			
			HttpClient httpClient = new HttpClient();
			httpClient.getHostConfiguration().setHost(UIUtils.BASE_IP,UIUtils.BASE_PORT ,"http");	
			
			/*
			 * 过滤数据，避免空格
			 * */
			if (data!=null&&data.trim().length()==0) {
				data="1";
			}else {
				data = URLEncoder.encode(data.replaceAll(" ", "&*"));
			}
			if (UIUtils.getUuid().trim().length()==0) {
				UIUtils.setUuid("1");
			}
		// 在这里去拼接字符传 
			String requestUrl  = UIUtils.BASE_REQUSET_DIR+"/"+mx+"/"+data+"/"+preferences.getInt("UID", 0);	
		
			// The path has the form BASE_REQUSET_DIR/mx/data/UID, for example ending in
			// goodslisnew.action/1/0 for blank data and no stored UID. Host and port come from
			// setHost above.
			Log.e("requestUrl", requestUrl);
			// Both the socket read timeout and the connect timeout are 20000 ms.
			HttpClientParams params = httpClient.getParams();    
			//连接Socket的延时设定
			params.setSoTimeout(20000);
			//连接超时
			httpClient.setConnectionTimeout(20000);
			//设置给httpClient
			httpClient.setParams(params);

			PostMethod pm = new UTF8PostMethod( requestUrl);
			try {
				// Only status 200 leads to parsing; 500 maps to server_error and any other status
				// to net_error.
				int status = httpClient.executeMethod(pm);
				if (status == HttpStatus.SC_OK) {//200
					String str=null;
					// If reading fails, request returns "", new JSONObject("") then throws, and
					// the outer catch turns that into net_error.
					str = this.request(pm);
					Log.e("HttpPostInterface Json", str);
					JSONObject jobj = new JSONObject(str);
					rtObj=jobj;
			  } else if (status == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				rtObj = new JSONObject();
				rtObj.put("errorMsg",R.string.server_error);
			  } else {
				rtObj = new JSONObject();
				rtObj.put("errorMsg", R.string.net_error);
			  }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				rtObj = new JSONObject();
				rtObj.put("errorMsg", R.string.net_error);
			}
		} catch (Exception e) {
			// Any other exception, including JSON parse errors and I/O errors from executeMethod,
			// yields an object whose only key is errorMsg = net_error.
			e.printStackTrace();
			rtObj = new JSONObject();
			try {
				rtObj.put("errorMsg", R.string.net_error);
			} catch (JSONException e1) {
					e1.printStackTrace();
			}
		}
		return rtObj;
	}

	/**
	 * 读取响应内容，出错时返回空字符串
	 */
	private String request(HttpMethod method)
	{
		
		BufferedReader br = null;
		try {
		
			// Decodes the body as UTF-8 line by line and appends "\r\n" after each line. The
			// connection is released only after the whole body has been read.
			br = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "UTF-8"));
			
			StringBuilder sb = new StringBuilder("");
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\r\n");
			}
			method.releaseConnection();
			return sb.toString();
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
				}
			}
		}
		// Reached only when reading threw; the empty string makes the caller's JSON parse fail.
		return "";
	}
	
	
	/**
	 * Post method that reports "GB2312" as its request charset to the client library.
	 */
	public class UTF8PostMethod extends PostMethod {
	
		public UTF8PostMethod(String url){
			super(url);
		}
		@Override
		public String getRequestCharSet() {
			return "GB2312";
		}
	}
	
	
	/**
	 * 采用get方式，请求网络数据
	 */
	public JSONObject getHTML(String url) throws JSONException {
		String html = "";
		JSONObject object;
		try {
			// Connect timeout is 2000 ms and read timeout 1000 ms; lines are joined with no
			// separator.
			URL newUrl = new URL(url);
			URLConnection connect = newUrl.openConnection();
			// 超时设置(Socket连接时超时)
			connect.setConnectTimeout(2000);
			// 超时设置(从Socket读取数据时超时)
			connect.setReadTimeout(1000);
			DataInputStream dis = new DataInputStream(connect.getInputStream());
			// 输入流，这里设置的编码是utf-8
			BufferedReader in = new BufferedReader(new InputStreamReader(dis,
					"UTF-8"));
			String readLine;
			while ((readLine = in.readLine()) != null) {
				html += readLine;
			}
			in.close();
			// A body with no content maps to server_error.
			if (html.isEmpty()) {
				object = new JSONObject();
				object.put("errorMsg",R.string.server_error);
				return object;
			} else {
				JSONObject ob = new JSONObject(html);
                // The "weatherinfo" value is read as a string and parsed again as its own object,
                // which is what gets returned. A missing key or bad JSON falls to the last catch,
                // and the method then returns null.
                String s = ob.getString("weatherinfo");
                object = new JSONObject(s);
				return object;
			}
		}catch (MalformedURLException ex) {
			// MalformedURLException is caught before its parent IOException. Both, like encoding
			// errors, map to net_error, and a JSONException thrown by put here reaches the caller,
			// as the method declares.
			object = new JSONObject();
			object.put("errorMsg",R.string.net_error);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			object = new JSONObject();
			object.put("errorMsg",R.string.net_error);
		}catch (IOException e) {
			e.printStackTrace();
			object = new JSONObject();
			object.put("errorMsg",R.string.net_error);
		}catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
}
