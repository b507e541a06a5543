/*
 * Static store and helpers shared by the whole client. Every server URL is derived from one
 * host:port setting. The logged-in user's fields and assorted screen state live in static
 * variables. Dictionaries are built as parallel name and value arrays that feed spinner form rows.
 * Form rows tag their input view with the field name so a form can find values by tag, and spinner
 * rows write the selected value straight into the caller's map. The download helpers either open a
 * local file through FileUtils or start FileDownLoadTask or FileDownLoadFragmentTask, depending on
 * the host screen. None of the static state is synchronised.
 */
package com.valrolix.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrolix.platform.R;
import com.valrolix.platform.bean.PersonInfo;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.location.GPSLocation;
import com.valrolix.platform.service.FileDownLoadFragmentTask;
import com.valrolix.platform.service.FileDownLoadTask;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.ErrorActivity;
import com.valrolix.platform.ui.widget.DateTimePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局工具：服务器地址、登录用户信息、共享状态、字典、提示框和表单行
 */
public class UIUtils {

	/* 服务器地址：系统属性 valrolix.server（"host:port"），默认 127.0.0.1:8080 */
	private static final String SERVER = System.getProperty("valrolix.server", "127.0.0.1:8080");
	public static String BASE_IP = SERVER.substring(0, SERVER.lastIndexOf(':'));
	public static int BASE_PORT = Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1));
	/** 请求路径前缀：/app/编号/数据/UID */
	public static String BASE_REQUSET_DIR = "/app";
	/** 文件下载前缀 */
	public static String BASE_URL = "http://" + BASE_IP + ":" + BASE_PORT + "/";
	/** 图片前缀 */
	public static String UPDATE_URL = BASE_URL;
	public static String IMAGE_URL = BASE_URL;
	/** 页面：方案、文件、产品、流程 */
	public static String SCHEME_URL = BASE_URL + "page/scheme/";
	/**
	 * These prefixes are built once when the class loads. Reassigning BASE_URL later does not
	 * change them.
	 */
	public static String FILE_URL = BASE_URL + "page/file/";
	public static String PRODUCT_URL = BASE_URL + "page/product/";
	public static String FLOW_URL = BASE_URL + "page/flow/";
	/** 客户端下载页 */
	public static String APP_URL = BASE_URL + "app/download";
	/** 外部存储下的下载目录 */
	public static String DOWNLOAD_PATH_NAME = "/valrolix/";

	/* 登录用户（id 为 0 表示未登录） */
	private static int id, points, SI, isSuper, unread_notice_count, unread_push_count, bottom_id;
	/**
	 * All of these start as empty strings, so the getters return non-null values until a setter
	 * stores null.
	 */
	private static String name = "", userName = "", userPassword = "", PType = "", group = "",
			groupIds = "", userDeptName = "", cityName = "", countyName = "", mobile = "",
			email = "", userImage = "", userJobNum = "", branch = "", uuid = "";
	private static boolean needAuth, isAdmin;

	/* 共享状态 */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	/** 列表中选中行的位置 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/** 多选框的选中项 */
	public static HashMap<Integer, Boolean> checkBox_State = new HashMap<Integer, Boolean>();
	/** 各底部菜单（bottom_id）是否在搜索 */
	public static HashMap<String, Boolean> is_Search = new HashMap<String, Boolean>();
	/** 回到列表时是否重新加载 */
	public static boolean isRefresh = true;
	public static boolean isRefreshPage, isRequest, IsDistribution;
	/** 为 true 时请求出错不再转到报错页 */
	public static boolean isRequestHttp;
	public static int listIndex = -1;
	public static JSONObject JSON_FragmentHomeActivity, JSON_FragmentSchemeOnlineActivity, jsonObject;
	public static JSONArray ProductTypeArray, jsonArray;
	public static FragmentHomeActivity fragmentHomeActivity;
	public static GeoPoint geoPoint;
	public static GPSLocation gpsLocation;
	public static List<PersonInfo> personInfoList;

	/* 字典：名称数组的下标 i 与 docValue / docStringValue 的下标 i 对应 */
	private static HashMap<String, String[]> docName = new HashMap<String, String[]>();
	/**
	 * For one key, the three arrays have the same length, and index i in each describes the same
	 * entry. This lets a spinner position index docValue or docStringValue directly.
	 */
	public static HashMap<String, int[]> docValue = new HashMap<String, int[]>();
	public static HashMap<String, String[]> docStringValue = new HashMap<String, String[]>();
	/** 地区名称（FragmentHomeActivity.getCityArray 填写） */
	public static HashMap<String, String[]> docRegionName = new HashMap<String, String[]>();

	public static int getId() { return id; }
	public static void setId(int v) { id = v; }
	public static String getName() { return name; }
	public static void setName(String v) { name = v; }
	public static String getUserName() { return userName; }
	public static void setUserName(String v) { userName = v; }
	public static void setUserPassword(String v) { userPassword = v; }
	public static int getPoints() { return points; }
	public static void setPoints(int v) { points = v; }
	public static void setSI(int v) { SI = v; }
	public static int getIsSuper() { return isSuper; }
	public static void setIsSuper(int v) { isSuper = v; }
	public static boolean isNeedAuth() { return needAuth; }
	public static void setNeedAuth(boolean v) { needAuth = v; }
	public static void setIsAdmin(boolean v) { isAdmin = v; }
	public static String getPType() { return PType; }
	public static void setPType(String v) { PType = v; }
	public static String getGroup() { return group; }
	public static void setGroup(String v) { group = v; }
	public static void setGroupIds(String v) { groupIds = v; }
	public static String getUserDeptName() { return userDeptName; }
	public static void setUserDeptName(String v) { userDeptName = v; }
	public static String getCityName() { return cityName; }
	public static void setCityName(String v) { cityName = v; }
	public static String getCountyName() { return countyName; }
	public static void setCountyName(String v) { countyName = v; }
	public static void setMobile(String v) { mobile = v; }
	public static String getEmail() { return email; }
	public static void setEmail(String v) { email = v; }
	public static String getUserImage() { return userImage; }
	public static void setUserImage(String v) { userImage = v; }
	public static String getUserJobNum() { return userJobNum; }
	public static void setUserJobNum(String v) { userJobNum = v; }
	public static void setBranch(String v) { branch = v; }
	public static String getUuid() { return uuid; }
	public static void setUuid(String v) { uuid = v; }
	public static int getUnread_notice_count() { return unread_notice_count; }
	public static void setUnread_notice_count(int v) { unread_notice_count = v; }
	public static void setUnread_push_count(int v) { unread_push_count = v; }
	public static void setBottom_id(int v) { bottom_id = v; }

	/** 短提示 */
	public static void toast(Context context, int resId) {
		// Toasts need a Looper thread, normally the main thread, so background tasks must post
		// back before calling this.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 加载中对话框（由调用者 show / dismiss） */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_dialog);
		((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
		return dialog;
	}

	/** 转到报错页，errorInfo 为字符串资源 id（未登录时报错页随后打开登录页） */
	public static void goToActivity(Activity activity, int errorInfo) {
		Intent intent = new Intent(activity, ErrorActivity.class);
		// errorInfo travels as an int extra under the "ErrorInfo" key.
		intent.putExtra("ErrorInfo", errorInfo);
		activity.startActivity(intent);
	}

	public static JSONObject HashMap2JSON(HashMap<String, Object> map) {
		return new JSONObject(map);
	}

	/** 总页数（向上取整）；没有数据时算 1 页 */
	public static int PageCount(int pageSize, int count) {
		// This is ceiling division: pageSize 10 and count 25 give (25+9)/10 = 3, and count 0 gives
		// 0, which is raised to 1. pageSize must be positive, since 0 throws ArithmeticException.
		return Math.max(1, (count + pageSize - 1) / pageSize);
	}

	/** 列表第 position 行（0 为表头）对应的数据，没有时为 null */
	public static JSONObject getJsonObject(int position, String jsonArrayText) {
		try {
			// position 1 maps to array index 0 because row 0 is the header. Position 0, an index
			// past the end, or unparseable text all raise JSONException, which is returned as
			// null.
			return new JSONArray(jsonArrayText).getJSONObject(position - 1);
		} catch (JSONException e) {
			return null;
		}
	}

	/** 底部菜单 bottomId 缓存的列表数据（pagelistbottom.bottom_data），没有时为 null */
	public static String getPageListBottomData(int bottomId, BaseActivity activity) {
		// This selects by bottom_id. If several rows match, the loop keeps the last one read, and
		// if none match, data stays null.
		Cursor cursor = activity.db.query("pagelistbottom", new String[] { "bottom_data" },
				"bottom_id = ? ", new String[] { String.valueOf(bottomId) }, null, null, null, null);
		String data = null;
		while (cursor.moveToNext()) {
			data = cursor.getString(0);
		}
		cursor.close();
		return data;
	}

	/* ---------- 字典 ---------- */

	/** 整型值字典，0 位为“请选择”（值 0） */
	public static void getDocArray(String key, JSONArray array, String valueKey, String nameKey) {
		putDoc(key, array, valueKey, nameKey, true);
	}

	/** 字符串值字典，0 位为“请选择”（值 ""） */
	public static void getDocStringArray(String key, JSONArray array, String valueKey, String nameKey) {
		// This is identical to getDocArray, because every dictionary gets both integer and string
		// values.
		putDoc(key, array, valueKey, nameKey, true);
	}

	/** 不带“请选择”的字典 */
	public static void getNoPleaseDocArray(String key, JSONArray array, String valueKey, String nameKey) {
		putDoc(key, array, valueKey, nameKey, false);
	}

	/** 名称存入 docName，值按整型存入 docValue、按字符串存入 docStringValue；array 为 null 时只有“请选择” */
	private static void putDoc(String key, JSONArray array, String valueKey, String nameKey, boolean please) {
		// first shifts entries by one when the placeholder is added. For example, three items with
		// please true give length-4 arrays with names[0] "请选择" and values[0] 0 from the int array
		// default.
		int len = array == null ? 0 : array.length(), first = please ? 1 : 0;
		String[] names = new String[len + first], strValues = new String[len + first];
		int[] values = new int[len + first];
		if (please) {
			names[0] = "请选择";
			strValues[0] = "";
		}
		for (int i = 0; i < len; i++) {
			// An element that is not a JSON object gives null here, and the next line then throws
			// NullPointerException.
			JSONObject item = array.optJSONObject(i);
			names[i + first] = item.optString(nameKey);
			strValues[i + first] = item.optString(valueKey);
			// optInt turns a missing or non-numeric value into 0, while optString keeps the raw
			// text, so the two value arrays can differ for the same item.
			values[i + first] = item.optInt(valueKey);
		}
		// Putting the same key again replaces the whole dictionary under that key.
		docName.put(key, names);
		docValue.put(key, values);
		docStringValue.put(key, strValues);
	}

	/** 字典名称；未载入的字典为空数组 */
	public static String[] getDocArray(String key) {
		// The stored array itself is returned, so a caller that modifies it changes the
		// dictionary. An unloaded key gets a fresh empty array.
		return docName.containsKey(key) ? docName.get(key) : new String[] {};
	}

	public static int[] getDocValueArray(String key) {
		return docValue.containsKey(key) ? docValue.get(key) : new int[] {};
	}

	public static String[] getDocStringValueArray(String key) {
		return docStringValue.containsKey(key) ? docStringValue.get(key) : new String[] {};
	}

	public static String[] getDocRegionArray(String key) {
		return docRegionName.containsKey(key) ? docRegionName.get(key) : new String[] {};
	}

	/** 上级未选时下级下拉框的内容 */
	public static String[] getNullDocArray() {
		// A new array is built on each call, so callers may modify it freely.
		return new String[] { "请选择" };
	}

	/* ---------- ui/FormFragment 的表单行：输入框以字段名 name 为 tag，提交时凭它取值 ---------- */

	public static View addEditText(Activity activity, String label, String name) {
		// The row's input is tagged with name by formRow, which a form uses to find the value on
		// submit.
		return formRow(activity, R.layout.edittext_layout, label, name);
	}

	public static View addEditTextArea(Activity activity, String label, String name) {
		return formRow(activity, R.layout.edittextarea_layout, label, name);
	}

	/** 日期/时间输入框：按下时弹出选择框，type 原样交给 DateTimePickerDialog */
	public static View addDataTimeEditText(final Activity activity, String label, String name, final int type) {
		View row = formRow(activity, R.layout.edittext_layout, label, name);
		final EditText editText = (EditText) row.findViewById(R.id.form_value);
		// Without focus the field never opens the keyboard, so its text comes only from the
		// picker.
		editText.setFocusable(false);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacting only to ACTION_DOWN opens one dialog per touch instead of one per move
				// or up event. Returning false leaves the event to the view's normal handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					new DateTimePickerDialog(activity).dateTimePicKDialog(editText, type);
				}
				return false;
			}
		});
		return row;
	}

	/** 下拉框：选中项的值（values 同下标）存入 spinnerParams 的 key */
	public static View addSpinner(Activity activity, String label, String name, String[] names,
			String[] values, HashMap<String, Object> spinnerParams, String key) {
		// names and values are indexed together, so values must be at least as long as names.
		return spinnerRow(activity, R.layout.spinner_layout, label, name, names, values, spinnerParams, key);
	}

	/** 地区下拉框，同 addSpinner */
	public static View addSpinnerGroup(Activity activity, String label, String name, String[] names,
			String[] values, HashMap<String, Object> spinnerParams, String key) {
		return spinnerRow(activity, R.layout.spinner_group_layout, label, name, names, values, spinnerParams, key);
	}

	private static View spinnerRow(Activity activity, int layout, String label, String name, String[] names,
			final String[] values, final HashMap<String, Object> spinnerParams, final String key) {
		View row = formRow(activity, layout, label, name);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) row.findViewById(R.id.form_value);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected position indexes values, and the result overwrites whatever
				// spinnerParams held under key. A shorter values array throws
				// ArrayIndexOutOfBoundsException here.
				spinnerParams.put(key, values[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return row;
	}

	private static View formRow(Activity activity, int layout, String label, String name) {
		// With no parent given, the layout attributes on the row's root are ignored until the
		// caller adds the row to a container.
		View row = LayoutInflater.from(activity).inflate(layout, null);
		((TextView) row.findViewById(R.id.form_label)).setText(label);
		// Every layout passed here must contain form_label and form_value, or findViewById returns
		// null and these calls throw.
		row.findViewById(R.id.form_value).setTag(name);
		return row;
	}

	/* ---------- 设备与系统 ---------- */

	/** 设备标识（ANDROID_ID；没有时为本机首次生成并保存的 UUID） */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is unavailable, a UUID saved under "DeviceId" in the "device"
		// preferences is used, so later calls return the same value.
		if (deviceId == null) {
			SharedPreferences device = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			deviceId = device.getString("DeviceId", null);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
				// commit writes synchronously, so the new id is stored before this method returns.
				device.edit().putString("DeviceId", deviceId).commit();
			}
		}
		return deviceId;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which is reported as unavailable, as is a network that is
		// not yet connected.
		return info != null && info.isConnected();
	}

	/** 横放的大屏平板：详情显示在 R.id.details 中 */
	public static boolean isHoneycombTabletLand(Context context) {
		Configuration config = context.getResources().getConfiguration();
		// All three conditions must hold: API 11 or later, the xlarge screen-size bucket, and
		// landscape orientation. A large phone in landscape returns false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE
				&& config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 按 format 重排时间文本（如 "2015-03-04 10:00" → "2015-03-04"），解析不了时原样返回 */
	public static String getDateTimeByFormat(String text, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// parse(String) reads only as much text as the pattern covers and ignores the rest,
			// which is why a trailing time is dropped. Text that does not start with the pattern
			// comes back unchanged.
			return sdf.format(sdf.parse(text));
		} catch (ParseException e) {
			return text;
		}
	}

	/** 打开拨号界面 */
	public void callPhone(String number, Activity activity) {
		// ACTION_DIAL only fills in the dialer, so the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** 打开短信编辑界面，正文为 body */
	public static void sendSMS(String body, Activity activity) {
		// With no number after "smsto:", the user picks the recipient in the messaging app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		activity.startActivity(intent);
	}

	/** 查看附件：本地已有则打开，否则从 BASE_URL + path 下载后打开 */
	public static void lookAnnex(Activity activity, String path, String fileName) {
		// Passing true lets an existing local copy be opened without downloading again.
		openOrDownload(activity, path, fileName, true);
	}

	/**
	 * 安装包：text 为服务器上安装包的路径。1 更新：总是重新下载；2 安装：本地已有同样的包则直接安装。
	 * 从主界面的标签页（首页、个人中心）发起时由 FileDownLoadFragmentTask 带进度下载（首页的更新取消即退出），
	 * 完成后经 FileUtils.openFile 交给系统安装。
	 */
	public static void updateApk(String text, Activity activity, int flag) {
		// The path is trimmed first, and fileName is the text after the last slash, so
		// "apk/app-2.apk" gives "app-2.apk". A path without a slash keeps the whole text.
		String path = text.trim(), fileName = path.substring(path.lastIndexOf('/') + 1);
		// The fragment in fl_content is examined only when the host is a HomeActivity. Every other
		// host goes straight to openOrDownload.
		Fragment tab = activity instanceof HomeActivity
				? ((HomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content) : null;
		// FragmentHomeActivity is checked first so that the constructor taking that type is
		// chosen. flag is passed on unchanged.
		if (tab instanceof FragmentHomeActivity) {
			new FileDownLoadFragmentTask(0, fileName, DOWNLOAD_PATH_NAME, BASE_URL + path, (FragmentHomeActivity) tab, flag).execute();
		} else if (tab instanceof FragmentActivity) {
			new FileDownLoadFragmentTask(0, fileName, DOWNLOAD_PATH_NAME, BASE_URL + path, (FragmentActivity) tab, flag).execute();
		} else {
			// Only flag 2 may reuse a local copy, while flag 1 or any other value always
			// downloads.
			openOrDownload(activity, path, fileName, flag == 2);
		}
	}

	private static void openOrDownload(Activity activity, String path, String fileName, boolean useLocal) {
		// The local path is the external storage root plus DOWNLOAD_PATH_NAME plus fileName, for
		// example <root>/valrolix/app.apk. The same folder and name are passed to
		// FileDownLoadTask.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH_NAME + fileName);
		if (useLocal && file.exists()) {
			FileUtils.openFile(file.getAbsolutePath(), activity);
		} else {
			// This cast requires the activity to be a BaseActivity, otherwise it throws
			// ClassCastException.
			new FileDownLoadTask(0, fileName, DOWNLOAD_PATH_NAME, BASE_URL + path, (BaseActivity) activity, 0).execute();
		}
	}
}
