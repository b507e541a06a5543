/*
 * Downloads one file into a folder under external storage for a BaseActivity on a background
 * thread, with a progress dialog whose button cancels the task. loadFileData sets localPath and
 * downloadResult, and onPostExecute reads them after the worker finishes. Unlike the fragment
 * variant, it always rewrites the file and never skips an existing copy. ID and flag together
 * decide which activity callback receives the path.
 */
package com.valrolix.platform.service;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.valrolix.platform.R;
import com.valrolix.platform.ui.widget.ProgressBarDialog;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.UIUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownLoadTask extends AsyncTask<String,Integer, Void>{
	private BaseActivity myActivity = null;
	private String filePath = null;
	private String fileName = null;
	private String reqUrl = null;
	private int flag = -1;
	/**
	 * When greater than zero, the result goes to an activity callback chosen by flag; otherwise
	 * the downloaded file is opened directly.
	 */
	private int ID = 0;
	private String localPath = null;
	private ProgressBarDialog progressDialog;
	private static int MAX_PROGRESS = 100;
	private static int progress = 0;
	private boolean downloadResult = false;
	HttpGet request = null;
	public FileDownLoadTask(int FID, String fileName, String filePath,
			String reqUrl, BaseActivity myActivity, int flag) {
		
		
		this.ID = FID;
		this.fileName = fileName;
		this.filePath = filePath;
		this.reqUrl = reqUrl;
		this.myActivity =myActivity;
		this.flag = flag;

	}	
	@Override
	protected Void doInBackground(String... params) {
		 loadFileData();
		return null;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressBarDialog(myActivity).builder();
		progressDialog.setTitle(myActivity.getString(R.string.download_file));
		progressDialog.setCancelable(false);
		progressDialog.setNegativeButton(myActivity.getString(R.string.ask_exit),
				new View.OnClickListener() {
					public void onClick(View v) {
						if (request != null) {
							request.abort();
						}
						progressDialog.dismiss();
						// Only cancels the task; the activity and the app keep running.
						FileDownLoadTask.this.cancel(true);
					}
				});
		progressDialog.show();
	}

	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progressDialog.initProgressBar(values[0]);
	}
	
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (downloadResult) {
			if (ID > 0) {
					// Flag 1 calls setDownLoadResult and flag 2 calls setFileDownLoadResult. With
					// any other flag and a positive ID, a successful download triggers no
					// callback.
					if(flag == 1){
						myActivity.setDownLoadResult(ID, localPath);
					} else if (flag == 2) {
						myActivity.setFileDownLoadResult(ID, localPath);
					}
			}  else {
				FileUtils.openFile(localPath, myActivity);
			}
		} else {
			UIUtils.toast(myActivity, R.string.download_file_error);
		}
	}
	
	public void loadFileData() {
		localPath = Environment.getExternalStorageDirectory().getPath()
				+ filePath + fileName;// 保存在本地的路径
		long currentFileLength = 0;// 已下载文件长度
		File file = new File(localPath);
		File baseDir = new File(Environment.getExternalStorageDirectory().getPath()
				+ filePath);
		// Rejects a fileName that resolves outside the filePath folder before any request is sent,
		// so onPostExecute shows the error toast.
		if (!isInsideDir(baseDir, file)) {
			downloadResult = false;
			return;
		}
		request = new HttpGet(reqUrl);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			// Any status other than 200 leaves downloadResult false, which leads to the error
			// toast.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				long fileLength = response.getEntity().getContentLength();
				if (!file.getParentFile().exists()) {// 当下载后的文件所在的目录不存在时，创建目录
					file.getParentFile().mkdirs();
				}
				InputStream is = response.getEntity().getContent();// 获取服务器返回的流
				DataOutputStream output = new DataOutputStream(
						new FileOutputStream(file));// 写入文件流
				byte[] buff = new byte[4096]; // 缓冲区
				int count = 0;// 单次写入数据的大小
				while ((count = is.read(buff)) > 0) {
					output.write(buff, 0, count);
					currentFileLength += count;
					// Integer percent, for example 4096 of 16384 bytes gives 25.
					progress = (int) (currentFileLength * MAX_PROGRESS / fileLength);
					publishProgress(progress);
				}
				output.close();
				is.close();
				downloadResult = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve ".." and links first. The trailing separator keeps sibling folders
	 * with the same prefix from matching, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
