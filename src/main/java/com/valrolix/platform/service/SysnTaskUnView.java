/*
 * Runs one HTTP request off the UI thread and hands the JSON reply back to whichever screen or
 * service started it. Each constructor stores the caller in its own typed field, along with a
 * Context, the request body (a map or a ready string) and the interface code in1. doInBackground
 * sends the body through the shared HttpPostInterface. onPostExecute then picks a handler by flag
 * and calls only the field that flag expects. So the constructor and the flag must match: flag 5,
 * for example, reads sParams and calls fragmentActivity, and only the FragmentActivity String
 * constructor sets both.
 */
package com.valrolix.platform.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.mytask.TaskOperateActivity;
import com.valrolix.platform.activity.notice.NoticeLookActivity;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.httpData.HttpPostInterface;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SysnTaskUnView extends AsyncTask<String, Void, Void> {
	
	/**
	 * Selects both the body form in doInBackground and the handler in onPostExecute; a value with
	 * no branch, such as 8, still sends the request and then ignores the reply.
	 */
	private int flag;
	/**
	 * Context passed to loadHttpData and to toasts; for the fragment-style callers it is their
	 * getActivity() result, and for the service it is the application context.
	 */
	private Context activity;
	private BaseActivity baseActivity;
	private FragmentActivity fragmentActivity;
	private FragmentHomeActivity fragmentHomeActivity;
	private HomeActivity homeActivity;
	private LeftMenuActivity leftMenuActivity;
	private NoticeService noticeService;
	private NoticeLookActivity noticeLookActivity;
	private TaskOperateActivity taskOperateActivity;
	
	private HashMap<String, Object> params;
	/**
	 * Static, so one HttpPostInterface instance serves every task of this class.
	 */
	private static HttpPostInterface agent = new HttpPostInterface();
	
	/**
	 * Sent only for flags 5 and 7; it stays empty when a map constructor was used.
	 */
	private String sParams = "";
	private JSONObject userdata;
	private String in1;

	public SysnTaskUnView(Activity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.activity = activity;
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(BaseActivity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.baseActivity = activity;
		this.activity = activity;
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(LeftMenuActivity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.leftMenuActivity = activity;
		this.activity = activity;
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(LeftMenuActivity activity,String params, String jk, int flag) {
		super();
		this.leftMenuActivity = activity;
		this.activity = activity;
		this.sParams = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(BaseActivity activity,String params, String jk, int flag) {
		super();
		this.baseActivity = activity;
		this.activity = activity;
		this.sParams = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	/**
	 * Also sets baseActivity, so this constructor can serve flag 1; the HomeActivity String
	 * constructor below leaves baseActivity null.
	 */
	public SysnTaskUnView(HomeActivity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.homeActivity = activity;
		this.baseActivity = activity;
		this.activity = activity;
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(HomeActivity activity,String params, String jk, int flag) {
		super();
		this.homeActivity = activity;
		this.activity = activity;
		this.sParams = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(FragmentActivity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.fragmentActivity = activity;
		this.activity = activity.getActivity();
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(FragmentActivity activity,String params, String jk, int flag) {
		super();
		this.fragmentActivity = activity;
		this.activity = activity.getActivity();
		this.sParams = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(FragmentHomeActivity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.fragmentHomeActivity = activity;
		this.activity = activity.getActivity();
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(TaskOperateActivity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.taskOperateActivity = activity;
		this.activity = activity;
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	public SysnTaskUnView(NoticeLookActivity activity,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.noticeLookActivity = activity;
		this.activity = activity;
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	/**
	 * Used for flag 2; it stores the service's application context, not the service itself, as the
	 * request Context.
	 */
	public SysnTaskUnView(NoticeService service,HashMap<String, Object> params, String jk, int flag) {
		super();
		this.noticeService = service;
		this.activity = service.getApplicationContext();
		this.params = params;
		this.in1 = jk;
		this.flag = flag;
	}
	
	
	
	@Override
	protected Void doInBackground(String... urls) {
		
		// Every flag except 5 and 7 serialises params to JSON text with UIUtils.HashMap2JSON, so
		// those callers must have used a map constructor.
		if (this.flag != 5 && this.flag != 7) {
			userdata = agent.loadHttpData(this.activity, this.in1, UIUtils.HashMap2JSON(this.params).toString());
		} else {
			// flag 5 和 7 直接传字符串参数
			userdata = agent.loadHttpData(this.activity, this.in1, this.sParams);
		}
		
		return null;
	}
	
	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// For flags 1 and 3, Code 1 passes the reply's address to the caller and Code 2 passes a
		// fixed failure text; any other Code leaves the address unchanged.
		if (flag == 1) {
			if (userdata.optInt("Code")==1) {
				
				
				baseActivity.setAddress(userdata.optString("address"));
			}else if(userdata.optInt("Code")==2){
				baseActivity.setAddress("地理位置解析失败");
			}
			
		} else if (flag == 2) {
			noticeService.initWarningInfo(userdata);
			Log.e("",userdata.toString()+"---------------------");
		} else if (flag == 3) {
			if (userdata.optInt("Code")==1) {
				
				
				fragmentActivity.setAddress(userdata.optString("address"));
			}else if(userdata.optInt("Code")==2){
				fragmentActivity.setAddress("地理位置解析失败");
			}
		} else if (flag == 4) {
			if (userdata.optInt("Code")==1) {

				noticeLookActivity.setNoticeContent(userdata);
			} else if (userdata.optInt("Code") == 2) {
				UIUtils.toast(noticeLookActivity, "获取通知内容失败");
			}
		} else if (flag == 5) {
			if (userdata.optInt("Code")==1) {

				//清除登录信息
				fragmentActivity.clearLoginInfo();
			}
		} else if (flag == 6) {
			if (userdata.optInt("Code") == 1) {
				
				// The resource list is applied only when no FragmentHomeActivity caller was set
				// and a LeftMenuActivity was; if the List key is missing, optJSONArray gives null.
				if (fragmentHomeActivity == null && leftMenuActivity != null) {
					leftMenuActivity.operateHomeResourceInfo(userdata.optJSONArray("List"));
				}
			}
		} else if (flag == 7) {
			if (userdata.optInt("Code") == 1) {
				
				// Prefers the LeftMenuActivity caller; a HomeActivity caller is cleared only when
				// leftMenuActivity is null.
				if (leftMenuActivity != null) {
					leftMenuActivity.clearLoginInfo();
				} else if (homeActivity != null) {
					homeActivity.clearLoginInfo();
				}
			}
		} else if (flag == 9) {
			if (userdata.optInt("Code") == 1) {
				
				taskOperateActivity.operateLayoutView(2);
			} else {
				// Unlike the other branches, any Code other than 1 shows the save-failure toast
				// here.
				UIUtils.toast(activity, R.string.save_fail);
			}
		} else if (flag == 105) {
			if (userdata.optInt("Code") == 1) {
				fragmentHomeActivity.setCount(userdata);
			}
		}
	}

}
