/*
 * Downloads one file from a URL into a folder under external storage on a background thread, shows
 * a progress dialog, and then either reports to the hosting FragmentActivity or opens the file.
 * onPreExecute builds the dialog, and doInBackground runs loadFileData. loadFileData sets the
 * localPath and downloadResult fields, which onPostExecute reads on the UI thread, and it
 * publishes percentages that onProgressUpdate passes to the dialog. The three constructors differ
 * only in the host type they accept. Only the FragmentHomeActivity one sets fragmentHomeActivity,
 * and that makes the dialog's exit button also leave the app.
 */
package com.valrolix.platform.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.valrolix.platform.R;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.fragment.FragmentShareOnlineActivity;
import com.valrolix.platform.ui.widget.ProgressBarDialog;
import com.valrolix.platform.util.FileUtils;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownLoadFragmentTask extends  AsyncTask<String,Integer, Void>{
	private FragmentActivity myActivity = null;
	private Activity activity = null;
	private String filePath = null;
	private String fileName = null;
	private String reqUrl = null;
	private int flag = -1;
	/**
	 * FID chooses the branch in onPostExecute: a positive value is reported through setResult with
	 * type 0, and zero or less opens the file instead.
	 */
	private int FID = 0;
	private int SID = 0;
	private String localPath = null;
	private ProgressBarDialog progressDialog;
	private static int MAX_PROGRESS = 100;
	/**
	 * Static, so one value is shared by every instance and is overwritten on each publish.
	 */
	private static int progress = 0;
	private boolean downloadResult = false;
	HttpGet request = null;
	private FragmentHomeActivity fragmentHomeActivity;
	public FileDownLoadFragmentTask(int FID, String fileName, String filePath,
			String reqUrl, FragmentHomeActivity myActivity, int flag) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.reqUrl = reqUrl;
		this.fragmentHomeActivity = myActivity;
		this.myActivity = myActivity;
		this.activity = this.myActivity.getActivity();
		this.flag = flag;
		this.FID = FID;
	}
	public FileDownLoadFragmentTask(int FID, String fileName, String filePath,
			String reqUrl,FragmentShareOnlineActivity myActivity, int flag) {
			this.fileName = fileName;
			this.filePath = filePath;
			this.reqUrl = reqUrl;
			this.myActivity = myActivity;
			this.activity = this.myActivity.getActivity();
			this.flag = flag;
			this.FID = FID;
		}

	public FileDownLoadFragmentTask(int FID, String fileName, String filePath,
			String reqUrl, FragmentActivity myActivity, int flag) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.reqUrl = reqUrl;
		this.activity = myActivity.getActivity();
		this.myActivity = myActivity;
		this.flag = flag;
		this.FID = FID;
	}	
	@Override
	protected Void doInBackground(String... params) {
		 loadFileData();
		return null;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressBarDialog(activity).builder();
		progressDialog.setTitle(activity.getString(R.string.download_file));
		progressDialog.setCancelable(false);
		progressDialog.setNegativeButton(activity.getString(R.string.ask_exit),
				new View.OnClickListener() {
					public void onClick(View v) {
						// Aborting the in-flight request makes the worker's blocking network call
						// fail, so loadFileData ends in its catch block.
						if (request != null) {
							request.abort();
						}
						progressDialog.dismiss();
						FileDownLoadFragmentTask.this.cancel(true);
						// Only for a task built from a FragmentHomeActivity: cancelling sends the
						// user to the home screen and ends the process.
						if (fragmentHomeActivity != null) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							activity.startActivity(intent);
							System.exit(0);
						}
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
		// Not reached after cancel(true), because AsyncTask then calls onCancelled instead of
		// onPostExecute.
		if (downloadResult) {
			if (FID > 0) {
				myActivity.setResult(downloadResult, FID, localPath, 0);
			} else if (SID > 0) {
				myActivity.setResult(downloadResult, SID, localPath, 1);
			}  else {
				FileUtils.openFile(localPath, activity);
			}
		} else {
			UIUtils.toast(activity, R.string.download_file_error);
			if(myActivity!=null){
				myActivity.setResult(downloadResult, FID, localPath, -1);
			}
		}
	}
	
	public void loadFileData() {
		// The parts are joined with no separator added, so filePath must begin and end with one;
		// for example "/docs/" plus "a.pdf" gives the storage root followed by "/docs/a.pdf".
		localPath = Environment.getExternalStorageDirectory().getPath()
				+ filePath + fileName;// 保存在本地的路径
		long currentFileLength = 0;// 已下载文件长度
		File file = new File(localPath);
		File baseDir = new File(Environment.getExternalStorageDirectory().getPath()
				+ filePath);
		// Stops before any network call when fileName resolves outside the filePath folder, for
		// example "../x", leaving downloadResult false.
		if (!isInsideDir(baseDir, file)) {
			downloadResult = false;
			return;
		}
		request = new HttpGet(reqUrl);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				long fileLength = response.getEntity().getContentLength();
				// If flag is not 1, an existing file whose length equals Content-Length counts as
				// already downloaded and the body is never read. A flag of 1 always downloads
				// again.
				if (file.exists() && (flag != 1) && file.length() == fileLength) {
					downloadResult = true;// 文件已存在，下载完毕结果为：成功
				} else {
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
						// Integer percent: 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25.
						progress = (int) (currentFileLength * MAX_PROGRESS / fileLength);
						publishProgress(progress);
					}
					output.close();
					is.close();
					downloadResult = true;
				}
			}
		} catch (Exception e) {
			// Any failure, including an abort, deletes the file at localPath and leaves
			// downloadResult false.
			if(file!=null){
				file.delete();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. Appending the
	 * separator stops base "/s/docs" from matching "/s/docs2/x", and an IOException counts as
	 * outside.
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
