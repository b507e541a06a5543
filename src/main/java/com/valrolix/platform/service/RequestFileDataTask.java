/*
 * Fetches a text response from url plus file_Path on a background thread while a progress dialog
 * is shown. Afterwards it passes a non-empty body to UIUtils.updateApk, with mode 1 or 2 taken
 * from flag. requestData sets download_result, which onPostExecute reads on the UI thread, and
 * requestUrl runs the actual GET.
 */
package com.valrolix.platform.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RequestFileDataTask extends AsyncTask<String,Integer, Void>{
	private BaseActivity myActivity = null;
	private String file_Path = null;
	private String url = null;
	private int flag = -1;
	private ProgressDialog mDialog;
	/**
	 * Stays null unless the server answered 200, and then holds the whole response body as text.
	 */
	private String  download_result = null;
	public RequestFileDataTask(String file_path,String Url, BaseActivity baseActivity, int flag) {
		this.file_Path = file_path;
		this.url = Url;
		this.myActivity = baseActivity;
		this.flag = flag;
	}	
	@Override
	protected Void doInBackground(String... params) {
		requestData();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mDialog.dismiss();
		// A failed request or an empty body only dismisses the dialog; nothing else reports the
		// failure.
		if(download_result != null && !download_result.equals("")){
			//执行更新或者安装
			if(flag == 1){//更新
				UIUtils.updateApk(download_result, myActivity, 1);
			} else if( flag == 2){//安装
				UIUtils.updateApk(download_result, myActivity, 2);
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 mDialog = new ProgressDialog(myActivity);
		 mDialog.setMessage(myActivity.getString(R.string.version));
		mDialog.show();//显示进度框
	}
	
	public void requestData(){
		try {
			// Plain concatenation, so url must end with a separator or file_Path must start with
			// one.
			HttpResponse response = requestUrl(url + file_Path);
			Log.e("", url + file_Path);
			int stat = response.getStatusLine().getStatusCode();
			Log.d("stat", String.valueOf(stat));
			if (stat == 200) {
				download_result =  EntityUtils.toString(response.getEntity());
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new client for every call and returns the response with its entity still unread.
	 */
	private HttpResponse requestUrl(String url) throws Exception {
		HttpGet request = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(request);
		System.gc();
		return response;
	}
}
