/*
 * Base activity that every screen extends: onCreate opens the shared preferences, the page
 * database and the screen size before a subclass touches them. The rest offers flows that start a
 * background task and end in a callback, such as download, then record, then openFile; photo
 * capture, then upload; or location, then address. State passed between those steps lives in
 * fields such as localPath, PhontoUrl, photoView and galleryAdapter, so a new flow of the same
 * kind overwrites it.
 */
package com.valrolix.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.PasswordResetQuestionActivity;
import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.activity.scheme.MyCollectionSchemeActivity;
import com.valrolix.platform.activity.share.FileLookActivity;
import com.valrolix.platform.adapter.GalleryImageAdapter;
import com.valrolix.platform.fragment.FragmentSchemeOnlineActivity;
import com.valrolix.platform.map.MyItemizedOverlay;
import com.valrolix.platform.provider.MecDatabase;
import com.valrolix.platform.service.FileDownLoadTask;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.ui.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.FileRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

/**
 * 所有界面的父类：分页状态、全局配置（global_variable）、页面配置库、标题栏、登录信息、
 * 文件下载/上传、拍照、地图定位和分享。
 */
public class BaseActivity extends android.support.v4.app.FragmentActivity {

	/** 动态信息删除后为 true，列表隐藏已读的条目 */
	public static boolean IsDelete = false;
	/** 选择客户 / 选择人员的请求码 */
	protected static final int REUQEST_CODE_DEALER = 1;
	protected static final int REUQEST_CODE_PERSON = 2;
	/** 拍照的请求码 */
	private static final int REUQEST_CODE_CAMERA = 3;
	/** 多选对话框选中的字典值，逗号分隔 */
	public static String selectGroup = "";

	/* 分页：页码从 1 开始 */
	protected int currentPage = 1;
	/**
	 * This class sets none of these after their defaults, so subclasses keep them current.
	 */
	protected int pageSize = 10;
	protected int totalPage = 1;
	protected int dataCount = 0;
	protected TextView TotalCount, CurrentPage, TotalPages;

	/**
	 * share is a single editor opened once; writes through it take effect only after a commit or
	 * apply.
	 */
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor share;
	/** 页面配置库（UpdateSqlTask 重建，列表页读取） */
	public MecDatabase helper;
	/**
	 * A writable handle from helper, opened in onCreate of every screen.
	 */
	public SQLiteDatabase db;
	protected Context mContext;

	protected boolean isLook, isonResume;
	protected View mView;
	protected ScrollView scrollView;
	public int PraiseCount;

	/* 上传：id 参数名（如 "UID"、"cvid"）、接口编号（如 "089"、"072"）、是否新注册用户的头像 */
	protected String filePar, fileService;
	/**
	 * When true, the upload flow opens the password-question screen after saving.
	 */
	protected boolean isUploadPhoto;
	/** 拍到或选到的头像文件 */
	protected String PhontoUrl;
	/**
	 * Target of the next camera result; the two takePicture overloads keep only one of photoView
	 * and galleryAdapter set.
	 */
	private ImageView photoView;
	private GalleryImageAdapter galleryAdapter;

	/* 地图和定位 */
	protected MapView mMapView;
	protected MapController mMapController;
	protected MyLocationOverlay myLocationOverlay;
	protected MyItemizedOverlay myItemizedOverlay;
	protected LocationClient mLocClient;
	protected BDLocation bdLocation;
	protected EditText sign_address;

	private ActivityHelper activityHelper;
	/** 刚下载好的文件（openFile 打开它） */
	private String localPath;
	private FragmentSchemeOnlineActivity schemeOnlineActivity;
	/**
	 * Time of the last back press that showed the exit hint; 0 at start.
	 */
	private long exitTime;
	/**
	 * Stored by setShareContent and read by addCustomPlatforms.
	 */
	private String shareTitle = "", shareText = "";

	/** 登录时写入配置的用户信息（UserName 留作下次登录的默认账号） */
	private static final String[] USER_KEYS = { "UID", "Name", "PassWord", "Points", "SI", "IsSuper",
			"PUserType", "ImageUrl", "CityName", "CountyName", "Group", "GroupIds", "UserDeptName",
			"Mobile", "Email", "UserJobNum", "Branch", "NeedAuth", "IsAdmin" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses must call this before using preferences, helper or db, which are created
		// here.
		super.onCreate(savedInstanceState);
		mContext = this;
		preferences = getSharedPreferences("global_variable", Context.MODE_PRIVATE);
		share = preferences.edit();
		helper = new MecDatabase(this);
		db = helper.getWritableDatabase();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// These static sizes are refreshed on every creation, so after a rotation they hold the
		// new orientation.
		UIUtils.SCREEN_WIDTH = dm.widthPixels;
		UIUtils.SCREEN_HEIGHT = dm.heightPixels;
	}

	public ActivityHelper getActivityHelper() {
		// Created on first use; its title bar needs the content view, so call this after
		// setContentView.
		if (activityHelper == null) {
			activityHelper = new ActivityHelper(this);
		}
		return activityHelper;
	}

	/* ---------- 登录信息 ---------- */

	protected void toLoginActivity() {
		startActivity(new Intent(this, UserLoginActivity.class));
	}

	/** 从配置恢复登录用户 */
	protected void initUserInfo() {
		loadUserInfo(preferences);
	}

	static void loadUserInfo(SharedPreferences p) {
		// Missing keys give 0, empty strings or false, so an empty store yields a logged-out user
		// with id 0.
		UIUtils.setId(p.getInt("UID", 0));
		UIUtils.setName(p.getString("Name", ""));
		UIUtils.setUserName(p.getString("UserName", ""));
		UIUtils.setUserPassword(p.getString("PassWord", ""));
		UIUtils.setPoints(p.getInt("Points", 0));
		UIUtils.setSI(p.getInt("SI", 0));
		UIUtils.setIsSuper(p.getInt("IsSuper", 0));
		UIUtils.setPType(p.getString("PUserType", ""));
		UIUtils.setUserImage(p.getString("ImageUrl", ""));
		UIUtils.setCityName(p.getString("CityName", ""));
		UIUtils.setCountyName(p.getString("CountyName", ""));
		UIUtils.setGroup(p.getString("Group", ""));
		UIUtils.setGroupIds(p.getString("GroupIds", ""));
		UIUtils.setUserDeptName(p.getString("UserDeptName", ""));
		UIUtils.setMobile(p.getString("Mobile", ""));
		UIUtils.setEmail(p.getString("Email", ""));
		UIUtils.setUserJobNum(p.getString("UserJobNum", ""));
		UIUtils.setBranch(p.getString("Branch", ""));
		UIUtils.setNeedAuth(p.getBoolean("NeedAuth", false));
		UIUtils.setIsAdmin(p.getBoolean("IsAdmin", false));
	}

	/** 删除配置里的用户信息，内存中的用户随之清空（id 为 0） */
	static void clearUserInfo(SharedPreferences p) {
		SharedPreferences.Editor editor = p.edit();
		// Removal by key list keeps UserName; the commit finishes before loadUserInfo reads the
		// store again, so the cleared values are what get loaded.
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.commit();
		loadUserInfo(p);
	}

	/**
	 * 注销："121"（编号在此选定）。侧边菜单/主页走 SysnTaskUnView 7，其他界面走 SyncTask 108，
	 * 成功后都调用 clearLoginInfo。
	 */
	protected void exitLogin(Activity activity) {
		String uid = "" + UIUtils.getId();
		// The two menu screens pass the uid as a string, while other screens send it as an int
		// under UID.
		if (activity instanceof LeftMenuActivity) {
			new SysnTaskUnView((LeftMenuActivity) activity, uid, "121", 7).execute();
		} else if (activity instanceof HomeActivity) {
			new SysnTaskUnView((HomeActivity) activity, uid, "121", 7).execute();
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("UID", UIUtils.getId());
			new SyncTask(this, params, "121", 108).execute();
		}
	}

	/** 注销成功：清除登录信息，界面按未登录刷新 */
	public void clearLoginInfo() {
		// onResume is called directly, so the subclass redraws for the logged-out user without
		// waiting for a real resume.
		clearUserInfo(preferences);
		UIUtils.toast(this, R.string.app_exit_user);
		onResume();
	}

	/** 再按一次返回键（两秒内）退出 */
	protected void exit(int noticeId) {
		// exitTime starts at 0, so the first press always shows the hint; a second press 1.5 s
		// later finishes, while one 2.5 s later shows the hint again and restarts the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			UIUtils.toast(this, noticeId);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/* ---------- 下载 ---------- */

	/** 下载方案，完成后 setDownLoadResult */
	public void downLoadScheme(int SID, String fileName, String fileUrl) {
		// Kind 1 marks a scheme download and kind 2 a file download; both save under
		// UIUtils.DOWNLOAD_PATH_NAME.
		new FileDownLoadTask(SID, fileName, UIUtils.DOWNLOAD_PATH_NAME, fileUrl, this, 1).execute();
	}

	/** 方案库下载：记录下载后由方案库界面打开文件（SyncTask 44） */
	public void downLoadScheme(FragmentSchemeOnlineActivity activity, int SID, String fileName, String fileUrl) {
		// Once set, this stays for the activity's lifetime and steers every later
		// setDownLoadResult to task kind 44.
		schemeOnlineActivity = activity;
		downLoadScheme(SID, fileName, fileUrl);
	}

	/** 下载文件，完成后 setFileDownLoadResult */
	public void downLoadFile(int FID, String fileName, String fileUrl) {
		new FileDownLoadTask(FID, fileName, UIUtils.DOWNLOAD_PATH_NAME, fileUrl, this, 2).execute();
	}

	/** 方案已下载到 path：记录下载（"122"，编号在此选定），成功后 openFile */
	public void setDownLoadResult(int SID, String path) {
		// The path is kept before the record request, so openFile, run after that request
		// succeeds, opens this file; a later download overwrites it.
		localPath = path;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SID", SID);
		if (schemeOnlineActivity != null) {
			new SyncTask(schemeOnlineActivity, params, "122", 44).execute();
		} else {
			new SyncTask(this, params, "122", 35).execute();
		}
	}

	/** 文件已下载到 path：记录下载（"122"），成功后 openFile */
	public void setFileDownLoadResult(int FID, String path) {
		localPath = path;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("FID", FID);
		new SyncTask(this, params, "122", 52).execute();
	}

	public void openFile() {
		FileUtils.openFile(localPath, this);
	}

	/** 文件列表（我的下载/收藏/共享）的一行：在线阅读 */
	protected void fileListItemClick(JSONObject jsonObject) {
		Intent intent = new Intent(this, FileLookActivity.class);
		// Example: FID 57 and user 12 give FILE_URL + "57/4/12/1"; a missing FID becomes 0 through
		// optInt.
		intent.putExtra("requestUrl", UIUtils.FILE_URL + jsonObject.optInt("FID") + "/4/" + UIUtils.getId() + "/1");
		intent.putExtra("jsonObject", jsonObject.toString());
		// 从收藏列表打开的文件不能再收藏
		intent.putExtra("source", this instanceof MyCollectionSchemeActivity ? 1 : 0);
		startActivity(intent);
	}

	/** 查看附件：本地已有则打开，否则下载 */
	protected void lookAnnex(String url, String fileName, Activity activity) {
		UIUtils.lookAnnex(activity, url, fileName);
	}

	/* ---------- 拍照与上传 ---------- */

	/** 拍照作头像：显示在 imageView，文件路径存入 PhontoUrl */
	protected void takePicture(ImageView imageView) {
		photoView = imageView;
		// Clearing the other target makes the camera result go only to this image view.
		galleryAdapter = null;
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REUQEST_CODE_CAMERA);
	}

	/** 拍照加入图片列表 */
	protected void takePicture(GalleryImageAdapter adapter) {
		galleryAdapter = adapter;
		photoView = null;
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REUQEST_CODE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture is ignored; without EXTRA_OUTPUT the camera returns only a small
		// thumbnail bitmap under "data".
		if (requestCode == REUQEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// Named by the current millisecond in the app's external pictures folder, so repeated
			// shots get separate files.
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Saved as JPEG at quality 90; if writing fails the method returns and neither
				// target changes.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The avatar path replaces any earlier one, while a gallery shot adds one entry to
			// each of the adapter's three parallel lists.
			if (photoView != null) {
				photoView.setImageBitmap(bitmap);
				PhontoUrl = file.getAbsolutePath();
			} else if (galleryAdapter != null) {
				galleryAdapter.imageData.add(bitmap);
				galleryAdapter.imageFilePath.add(file.getAbsolutePath());
				galleryAdapter.imageFileType.add("jpg");
				galleryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 记录已保存（id 为其编号）：上传头像和拍下的图片，每个文件一次 fileService 请求，
	 * 参数 {filePar: id, "FileName": 文件名}，文件内容作请求体。完成后关闭界面；
	 * 新注册用户（isUploadPhoto）接着设置密码问题。
	 */
	protected void checkAndUploadFile(final String id) {
		final List<File> files = new ArrayList<File>();
		// Avatar first, then every path in the gallery adapter; with no files the loop below does
		// nothing and the save is reported as successful.
		if (PhontoUrl != null && PhontoUrl.trim().length() > 0) {
			files.add(new File(PhontoUrl));
		}
		if (galleryAdapter != null) {
			for (String path : galleryAdapter.imageFilePath) {
				files.add(new File(path));
			}
		}
		// The uid in the URL comes from preferences, not from UIUtils.
		final int uid = preferences.getInt("UID", 0);
		new AsyncTask<Void, Void, Boolean>() {
			private Dialog mDialog;

			@Override
			protected void onPreExecute() {
				mDialog = UIUtils.createLoadingDialog(BaseActivity.this, getString(R.string.saving));
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean ok = true;
				for (File file : files) {
					try {
						JSONObject data = new JSONObject();
						// id must be a decimal integer; Integer.valueOf throws otherwise, and the
						// catch counts that as a failed upload.
						data.put(filePar, Integer.valueOf(id));
						data.put("FileName", file.getName());
						HttpClient httpClient = new HttpClient();
						httpClient.getHostConfiguration().setHost(UIUtils.BASE_IP, UIUtils.BASE_PORT, "http");
						// Spaces in the JSON become "&*" before URL encoding; with filePar "UID"
						// and id "35" the segment encodes an object holding UID 35 and the file's
						// name, followed by the uid.
						PostMethod post = new PostMethod(UIUtils.BASE_REQUSET_DIR + "/" + fileService + "/"
								+ URLEncoder.encode(data.toString().replaceAll(" ", "&*"), "UTF-8") + "/" + uid);
						post.setRequestEntity(new FileRequestEntity(file, "application/octet-stream"));
						// A file counts as uploaded only with HTTP 200 and Code 1 in the reply; a
						// failure marks the result false, but the loop goes on with the remaining
						// files.
						if (httpClient.executeMethod(post) != 200
								|| new JSONObject(post.getResponseBodyAsString()).optInt("Code") != 1) {
							ok = false;
						}
						post.releaseConnection();
					} catch (Exception e) {
						e.printStackTrace();
						ok = false;
					}
				}
				return ok;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// The screen finishes whatever the result, so a failed upload is reported only by
				// the toast.
				mDialog.dismiss();
				UIUtils.toast(BaseActivity.this, ok ? R.string.save_success : R.string.upload_annex_fail);
				if (isUploadPhoto) {
					// Started before finish, so the new screen takes this one's place.
					Intent intent = new Intent(BaseActivity.this, PasswordResetQuestionActivity.class);
					intent.putExtra("Resource", 1);
					startActivity(intent);
				}
				finish();
			}
		}.execute();
	}

	/* ---------- 对话框 ---------- */

	/** 确认对话框：确定时执行 listener */
	protected void openAppUpdateDialog(Activity activity, View.OnClickListener listener, String title, String msg) {
		new AlertDialog(activity).builder().setTitle(title).setMsg(msg)
				.setPositiveButton(getString(R.string.button_ok), listener)
				.setNegativeButton(getString(R.string.button_cancel), new View.OnClickListener() {
					// An empty listener rather than null, because the wrapper calls it
					// unconditionally before dismissing, and setting it is what makes the cancel
					// button visible.
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 多选字典 key 的 items：勾选状态记在 UIUtils.checkBox_State，确定后所选名称写入
	 * editText、对应的值写入 selectGroup（均以逗号分隔）
	 */
	protected void openCheckBoxDialog(String title, final EditText editText, final String[] items, final String key) {
		final boolean[] checked = new boolean[items.length];
		for (int i = 0; i < items.length; i++) {
			// checkBox_State is keyed by item index and shared by every such dialog; a missing
			// entry counts as unchecked.
			checked[i] = Boolean.TRUE.equals(UIUtils.checkBox_State.get(i));
		}
		new android.app.AlertDialog.Builder(this).setTitle(title)
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Only the local array changes while the dialog is open, so cancel leaves
						// the stored state and the field untouched.
						checked[which] = isChecked;
					}
				}).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// values must line up with items by index; example: items A, B, C with
						// values 10, 20, 30 and B, C ticked give "B,C" in the field and "20,30" in
						// selectGroup.
						int[] values = UIUtils.getDocValueArray(key);
						StringBuilder names = new StringBuilder(), ids = new StringBuilder();
						// Cleared first, so unticked items drop out of the stored state.
						UIUtils.checkBox_State.clear();
						for (int i = 0; i < items.length; i++) {
							if (checked[i]) {
								UIUtils.checkBox_State.put(i, true);
								names.append(names.length() > 0 ? "," : "").append(items[i]);
								ids.append(ids.length() > 0 ? "," : "").append(values[i]);
							}
						}
						editText.setText(names);
						selectGroup = ids.toString();
					}
				}).setNegativeButton(R.string.button_cancel, null).show();
	}

	/** 滚动到底部（展开的内容可见） */
	protected void focusBottom(final ScrollView scrollView) {
		// Posted so the scroll runs after the pending layout pass and reaches the new bottom.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/* ---------- 地图与定位 ---------- */

	/**
	 * 布局中的 bmapView：控制器、我的位置、标注层、定位客户端。定位结果存入 bdLocation，
	 * 地图移到该处，并请求地址（"123"，编号在此选定）→ setAddress。最后调用 getCurrentLocation。
	 */
	protected void initMapData() {
		// The layout must contain bmapView; of the two overlays, only the marker overlay is added
		// to the map here.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myItemizedOverlay = new MyItemizedOverlay(initOperatePopiLabel(""), this, mMapView);
		mMapView.getOverlays().add(myItemizedOverlay);
		mLocClient = new LocationClient(this);
		// Fires only after the client is started, which this method leaves to getCurrentLocation.
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix overwrites bdLocation, recentres the map and sends a new address
				// request, so repeated fixes send repeated requests.
				bdLocation = location;
				mMapController.animateTo(MapUtils.getGeoPoint(location.getLatitude(), location.getLongitude()));
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("lat", location.getLatitude());
				params.put("lon", location.getLongitude());
				new SysnTaskUnView(BaseActivity.this, params, "123", 1).execute();
			}
		});
		getCurrentLocation();
	}

	/** 开始定位；需要本人位置的界面覆盖它 */
	protected void getCurrentLocation() {
	}

	/** 清除地图上的覆盖物 */
	protected void clearOverlayItem() {
		// Removes every overlay, myItemizedOverlay included, so new markers need an overlay added
		// again.
		mMapView.getOverlays().clear();
		mMapView.refresh();
	}

	/** 地址类型 type 的标注图标 */
	protected Drawable initOperatePopiLabel(String type) {
		// The base version returns the same icon for every type; screens with several kinds of
		// marker override it.
		return getResources().getDrawable(R.drawable.icon_mark);
	}

	/** 定位得到的地址 */
	public void setAddress(String address) {
		// sign_address must be assigned by the subclass before a location result arrives.
		sign_address.setText(address);
	}

	/* ---------- 分享 ---------- */

	protected void setShareContent(String title, String text, String url) {
		// url is not kept; addCustomPlatforms receives it separately.
		shareTitle = title;
		shareText = text;
	}

	/** 分享面板：系统的分享选择，内容为标题、正文和链接 url */
	protected void addCustomPlatforms(Activity activity, String url) {
		share(activity, shareTitle, shareText, url);
	}

	static void share(Activity activity, String title, String text, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The title goes to the subject, and the body is text, a space, then url, so text "Hello"
		// with url u sends "Hello u".
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		// Wrapped in a chooser, so the user picks the target app each time.
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.umeng_socialize_share)));
	}
}
