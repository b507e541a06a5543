/*
 * Home screen fragment. It picks a layout by screen height and asks the server for home data on
 * every resume. It renders that data as a banner pager, a notice ticker and badge counts, and
 * copies dictionaries and profile fields into UIUtils statics and shared preferences. Two handlers
 * keep the banner and notice loops running by re-posting their own runnables every time ms. Scheme
 * type ids, the notice index and the ticker start flag are static, so all instances share them.
 * onCreateView must run before any data method, because those methods use mBaseView, inflater and
 * the found views.
 */
package com.valrolix.platform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.AllTextSearchActiviy;
import com.valrolix.platform.activity.FullTextSearchActivity;
import com.valrolix.platform.activity.interaction.GetAllAnswersActivity;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.notice.NoticeLookActivity;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.activity.product.ProductOnlineMoreActivity;
import com.valrolix.platform.activity.scheme.ProductSchemeManageActivity;
import com.valrolix.platform.activity.scheme.SchemeManageActivity;
import com.valrolix.platform.activity.support.MySupportManageActivity;
import com.valrolix.platform.activity.support.PresaleSupportSubmitActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportCountActivity;
import com.valrolix.platform.adapter.AllQuestionListAdapter;
import com.valrolix.platform.adapter.HotSearchListAdapter;
import com.valrolix.platform.adapter.ViewPaperImageAdapter;
import com.valrolix.platform.push.Utils;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.ui.widget.AutoTextView;
import com.valrolix.platform.ui.widget.PagerScrollView;
import com.valrolix.platform.util.CycleViewPagerHandler;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView builds the view, and initView routes every tappable view to onClick here. Server
 * data comes in through initHomeResourceInfo, setCount and operateView.
 */
public class FragmentHomeActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager view_pager;

	private TextView hdjl_count;
	LinearLayout v;

	/**
	 * Banner image URLs. The array starts empty and is replaced only when a response holds a
	 * non-empty AD array, so its length sets how many pager pages and indicator dots get built.
	 */
	String[] urls = new String[] {};
	/**
	 * The touch listener in initView sets this false while a finger is down or moving on the
	 * pager, and true otherwise.
	 */
	public boolean isContinue = true;
	List<View> listView = new ArrayList<View>();
	JSONArray productJsonArray = null;
	private ViewPaperImageAdapter adapter;
	private AllQuestionListAdapter productListAdapter;
	private View item;
	/**
	 * Index of the last selected banner page. MyListener writes it and the carousel handler reads
	 * it to pick the next page.
	 */
	private int currentPosition = 0;
	private TextView unread_push_count;
	private TextView support_comment_count;
	private TextView support_audit_count;
	private TextView support_task_count;
	private Activity mContext;
	private AutoTextView mTextView02;
	/**
	 * Banner carousel. Each WHEEL message moves the pager one page and re-posts runnable after
	 * time ms, so once started the loop sustains itself. WHEEL_WAIT only re-arms the delay without
	 * moving.
	 */
	CycleViewPagerHandler handler = new CycleViewPagerHandler(mContext) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 如果是自动轮播(图片)
			if (msg.what == WHEEL && indicator_imgs.length != 0) {
				int count = indicator_imgs.length + 1;
				// The next index wraps to zero: with 3 banners and currentPosition 2, (2 + 1) % 3
				// = 0, so the pager animates back to the first page.
				int position = (currentPosition + 1) % indicator_imgs.length;
				view_pager.setCurrentItem(position, true);
				if (position == count) { // 如果是最后一个时，定位到第一个
					view_pager.setCurrentItem(1, false);
				}
				Time = System.currentTimeMillis();
				// Removing before posting keeps at most one pending runnable on this handler, so
				// repeated starts do not stack into faster cycles.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, time);
			} else if (msg.what == WHEEL_WAIT && indicator_imgs.length != 0) {
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, time);
			}

		}

	};
	// 自动轮播任务
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// Only sends WHEEL. The handler does the paging and schedules the next run.
			handler.sendEmptyMessage(WHEEL);
		}
	};
	/**
	 * Delay in milliseconds between carousel steps, used for both banners and notices: 5000 ms.
	 */
	private int time = 5000;
	private boolean isWheel = true;
	private long releaseTime = 0;
	private long Time = 0;
	/**
	 * Message codes shared by both handlers: WHEEL advances and WHEEL_WAIT only reschedules.
	 */
	private int WHEEL = 100;
	private int WHEEL_WAIT = 101;

	/**
	 * 公告滚动
	 */
	CycleViewPagerHandler laterNewsandler = new CycleViewPagerHandler(
			mContext) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 如果是自动轮播(公告)
			if (msg.what == WHEEL && laterNews.length != 0) {
				if (laterNews.length > 0) {
					// Advances sCount with wrap-around. With 3 notices and sCount 2, it becomes 3,
					// which resets to 0, so the first title shows next.
					mTextView02.next();
					sCount++;
					if (sCount >= laterNews.length) {
						sCount = 0;
					}
					mTextView02.setText(laterNews[sCount]);
					// The listener reads the field sCount when tapped, not when attached, so it
					// opens the notice that is current at tap time. A new listener replaces it on
					// every tick.
					mTextView02.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							goToNoticeWebView(sCount);
						}

					});
				}

				// Re-posting after each tick keeps the ticker going every time ms for as long as
				// notices exist.
				releaseTime = System.currentTimeMillis();
				laterNewsandler.removeCallbacks(myRunnable);
				laterNewsandler.postDelayed(myRunnable, time);
			} else if (msg.what == WHEEL_WAIT && laterNews.length != 0) {
				laterNewsandler.removeCallbacks(myRunnable);
				laterNewsandler.postDelayed(myRunnable, time);
			}

		}

	};
	/**
	 * Notice titles in the order of the Notice array. goToNoticeWebView uses the same index into
	 * newsArray, so the two must stay aligned.
	 */
	private String laterNews[] = new String[] {};
	/**
	 * Static, so every instance shares it. operateHomeResourceInfo resets it to 0 on each data
	 * load before the ticker reads it.
	 */
	private static int sCount = 10;
	/**
	 * Static gate for starting the ticker. The first data load that finds it true posts myRunnable
	 * once and clears it. onResume sets it back to true.
	 */
	private static boolean isFirst = true;
	// 自动轮播任务
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			laterNewsandler.sendEmptyMessage(WHEEL);
		}
	};
	private LayoutInflater inflater;
	private ScrollView scrollView;
	LinearLayout indicator_layout;
	private View mBaseView;
	protected JSONArray newsArray;
	protected JSONArray adArray;
	private TextView AD_Name;
	private LinearLayout error_info_layout;
	private ImageView error_info_img;
	private TextView error_info;
	/**
	 * Both layout ids are chosen in onCreateView from the screen height and used whenever pages
	 * are inflated.
	 */
	private int view_paper_item_layout_id;
	private int main_activity_layout_id;
	/**
	 * One dot per banner URL, rebuilt on every data load. onPageSelected indexes it directly by
	 * pager position.
	 */
	private ImageView[] indicator_imgs;
	private PopupWindow mPopupWindow;

	public FragmentHomeActivity() {
	}

	/**
	 * Keeps the hosting HomeActivity in homeActivity. The no-argument constructor leaves that
	 * field null.
	 */
	public FragmentHomeActivity(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	public HomeActivity homeActivity;
	private HotSearchListAdapter hotSearchListAdapter;
	private ListView search_list = null;
	private EditText hotText = null;
	private View mPopView;
	private TextView TypeTextView1;
	private TextView TypeTextView2;
	private TextView TypeTextView3;
	private TextView TypeTextView4;
	/**
	 * Scheme type ids and names from the SPTypes object, held in static fields. Until data arrives
	 * they are 0 and empty, and the sk, hk, xy and cx taps pass them on as they are.
	 */
	protected static int TypeID1 = 0;
	protected static int TypeID2 = 0;
	protected static int TypeID3 = 0;
	protected static int TypeID4 = 0;
	protected static String TypeName1 = "";
	protected static String TypeName2 = "";
	protected static String TypeName3 = "";
	protected static String TypeName4 = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout variant by screen height in pixels: below 1000 small, 1000 to 1399 default, 1400
		// to 1719 middle, 1720 and up big. For example, a height of 1280 picks
		// activity_fragment_home with the default pager item layout.
		if (UIUtils.SCREEN_HEIGHT < 1000) {
			main_activity_layout_id = R.layout.activity_fragment_home_small;
			view_paper_item_layout_id = R.layout.fragement_home_view_pager_image;
		} else if (UIUtils.SCREEN_HEIGHT >= 1000
				&& UIUtils.SCREEN_HEIGHT < 1400) {
			main_activity_layout_id = R.layout.activity_fragment_home;
			view_paper_item_layout_id = R.layout.fragement_home_view_pager_image;
		} else if (UIUtils.SCREEN_HEIGHT >= 1400
				&& UIUtils.SCREEN_HEIGHT < 1720) {
			main_activity_layout_id = R.layout.activity_fragment_home_middle;
			view_paper_item_layout_id = R.layout.fragement_home_view_pager_image_middle;
		} else if (UIUtils.SCREEN_HEIGHT >= 1720) {
			main_activity_layout_id = R.layout.activity_fragment_home_big;
			view_paper_item_layout_id = R.layout.fragement_home_view_pager_image_big;
		}
		// mContext must be set before initView, which uses it for the inflater and for push
		// registration.
		mContext = getActivity();
		mBaseView = inflater.inflate(main_activity_layout_id, null);
		initView();
		// Publishes this instance and raises the refresh flag in UIUtils for code outside this
		// class.
		UIUtils.fragmentHomeActivity = this;
		UIUtils.isRefresh = true;

		return mBaseView;
	}

	// 页面初始化
	private void initView() {
		mBaseView.findViewById(R.id.ivTitleBtnRigh).setOnClickListener(this);
		mBaseView.findViewById(R.id.ivTitleBtnLeft).setOnClickListener(this);
		mTextView02 = (AutoTextView) mBaseView.findViewById(R.id.switcher02);
		view_pager = (ViewPager) mBaseView.findViewById(R.id.view_pager1);
		view_pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the event unconsumed, so the pager still handles the
				// swipe itself.
				return false;
			}
		});

		// The inflater must be ready before the cached render below, because
		// operateHomeResourceInfo inflates pager items with it.
		inflater = LayoutInflater.from(mContext);

		// The adapter starts with no pages. operateHomeResourceInfo fills it later through
		// setSource.
		adapter = new ViewPaperImageAdapter(this, new ArrayList<View>(),
				new String[] {});
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(new MyListener()); // 设置页卡滑动监听器
		error_info_layout = (LinearLayout) mBaseView
				.findViewById(R.id.error_info_layout);
		mBaseView.findViewById(R.id.reload).setOnClickListener(this);
		error_info_img = (ImageView) mBaseView.findViewById(R.id.error_info_img);
		error_info = (TextView) mBaseView.findViewById(R.id.error_info);
		scrollView = (PagerScrollView) mBaseView.findViewById(R.id.scrollView);
		v = (LinearLayout) mBaseView.findViewById(R.id.indicator);
		indicator_layout = (LinearLayout) mBaseView
				.findViewById(R.id.indicator_layout);
		// An alpha of 100 out of 255 makes the indicator strip background partly transparent.
		indicator_layout.getBackground().setAlpha(100);
		// When a previous response is cached, it is rendered at once, so a recreated view is
		// filled before the next request returns.
		if (UIUtils.JSON_FragmentHomeActivity != null) {
			operateHomeResourceInfo(UIUtils.JSON_FragmentHomeActivity);
		}

		mBaseView.findViewById(R.id.zc).setOnClickListener(this);
		mBaseView.findViewById(R.id.support_task_layout).setOnClickListener(
				this);
		mBaseView.findViewById(R.id.support_work_more).setOnClickListener(this);
		mBaseView.findViewById(R.id.support_audit_layout).setOnClickListener(
				this);
		mBaseView.findViewById(R.id.support_count_layout).setOnClickListener(
				this);
		mBaseView.findViewById(R.id.hot_sort_layout).setOnClickListener(this);
		mBaseView.findViewById(R.id.hdzq_layout).setOnClickListener(this);
		mBaseView.findViewById(R.id.jd_layout).setOnClickListener(this);

		mBaseView.findViewById(R.id.zxzx).setOnClickListener(this);

		mBaseView.findViewById(R.id.xy).setOnClickListener(this);
		mBaseView.findViewById(R.id.hk).setOnClickListener(this);
		mBaseView.findViewById(R.id.sk).setOnClickListener(this);
		mBaseView.findViewById(R.id.qt).setOnClickListener(this);

		mBaseView.findViewById(R.id.cx).setOnClickListener(this);

		unread_push_count = (TextView) mBaseView
				.findViewById(R.id.unread_push_count);
		hdjl_count = (TextView) mBaseView.findViewById(R.id.hdjl_count);
		support_comment_count = (TextView) mBaseView
				.findViewById(R.id.support_comment_count);
		support_audit_count = (TextView) mBaseView
				.findViewById(R.id.support_audit_count);
		support_task_count = (TextView) mBaseView
				.findViewById(R.id.support_task_count);
		// Push registration runs every time the view is created.
		initWithApiKey();
		
		AD_Name = (TextView) mBaseView.findViewById(R.id.AD_Name);
		TypeTextView1 = (TextView) mBaseView.findViewById(R.id.TypeTextView1);
		TypeTextView2 = (TextView) mBaseView.findViewById(R.id.TypeTextView2);
		TypeTextView3 = (TextView) mBaseView.findViewById(R.id.TypeTextView3);
		TypeTextView4 = (TextView) mBaseView.findViewById(R.id.TypeTextView4);
	}

	/**
	 * Reads the count once and always removes index 0, because each removal shifts the remaining
	 * children down. It is used to clear old indicator dots.
	 */
	private void removeView(LinearLayout linearLayout) {
		int count = linearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			linearLayout.removeViewAt(0);
		}
	}

	private void initWithApiKey() {
		// Push: 以apiKey的方式登录，apikey存放于manifest文件中
		PushManager.startWork(mContext, 0,
				Utils.getMetaValue(mContext, "api_key"));
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getAppVersion() {
		// Falls back to "1" when the package lookup fails. A null versionName becomes the text
		// "null" through the string concatenation.
		String version = "1";
		try {
			PackageManager pm = mContext.getApplicationContext()
					.getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo(mContext.getApplicationContext()
							.getPackageName(), 0);
			version = pi.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Caches the response in UIUtils before rendering, which lets initView redraw it on the next
	 * view creation.
	 */
	public void initHomeResourceInfo(JSONObject jsonObject) {
		UIUtils.JSON_FragmentHomeActivity = jsonObject;
		operateHomeResourceInfo(jsonObject);
	}

	/**
	 * Opens GetAllAnswersActivity with the JSON of the item at position. A bad index throws
	 * JSONException, which is only printed.
	 */
	private void listItemClick(int position) {
		JSONObject jsonObject;
		try {
			jsonObject = productJsonArray.getJSONObject(position);
			Intent noticeLook = new Intent(getActivity(),
					GetAllAnswersActivity.class);
			noticeLook.putExtra("jsondata", jsonObject.toString());

			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Renders one home response and copies its parts to shared state: banners, notices, lookup
	 * dictionaries, user profile, badge counts and scheme types. All steps share one try block, so
	 * a JSONException at any step skips every step after it, for example a City value whose text
	 * is not a JSON array.
	 */
	private void operateHomeResourceInfo(JSONObject jsonObject) {

		try {
			adArray = jsonObject.optJSONArray("AD");
			// Old pager views and dots are cleared first so the rebuilt lists match the new urls
			// length.
			listView.clear();
			removeView(v);

			if (adArray != null && adArray.length() > 0) {
				if (AD_Name == null) {
					AD_Name = (TextView) mBaseView.findViewById(R.id.AD_Name);
				}
				// The first banner's title shows until the user or the carousel changes page.
				AD_Name.setText(adArray.optJSONObject(0).optString("Title"));
				urls = new String[adArray.length()];
				for (int i = 0; i < adArray.length(); i++) {
					JSONObject object = adArray.getJSONObject(i);
					// Each URL is UIUtils.UPDATE_URL followed by the banner's ImageUrl field.
					urls[i] = UIUtils.UPDATE_URL
							+ object.optString("ImageUrl").replace('\\', '\\');

				}
			}
			// Runs even when AD is absent, reusing the previous urls, so the same banners are
			// rebuilt.
			for (int i = 0; i < urls.length; i++) {
				item = inflater.inflate(view_paper_item_layout_id, null);
				listView.add(item);
			}
			adapter.setSource(urls, listView);
			adapter.notifyDataSetChanged();

			/**
			 * * 定义底部小圆点*
			 */
			indicator_imgs = new ImageView[urls.length];
			// indicator_imgs is sized to urls just before initIndicator fills it, so dots and
			// pages have equal counts.
			initIndicator();
			// Starts the banner carousel after time ms.
			handler.postDelayed(runnable, time);
			sCount = 0;
			if (jsonObject.has("Notice")) {
				newsArray = null;
				newsArray = jsonObject.optJSONArray("Notice");

				if (newsArray != null && newsArray.length() > 0) {
					laterNews = new String[newsArray.length()];
					for (int i = 0; i < newsArray.length(); i++) {
						JSONObject object = newsArray.getJSONObject(i);
						laterNews[i] = object.optString("Title");
					}
					// Only the first load after isFirst is set starts the ticker. Later loads just
					// swap laterNews, which the running ticker picks up on its next tick.
					if (isFirst) {
						laterNewsandler.post(myRunnable);
						isFirst = false;
					}

				}
			}

			// Each dictionary is stored under a fixed key with its id and name field names. A
			// missing key still stores an empty form; for City that is a single placeholder entry
			// from getCityArray.
			if (jsonObject.has("City")) {
				getCityArray("City", new JSONArray(jsonObject
						.getString("City")));
			} else {
				getCityArray("City", null);
			}
			if (jsonObject.has("CustomerType")) {
				UIUtils.getNoPleaseDocArray("IndustryKindCheck",
						jsonObject.optJSONArray("CustomerType"), "id", "name");
			} else {
				UIUtils.getNoPleaseDocArray("IndustryKindCheck", null, "id",
						"name");
			}
			// 行业
			if (jsonObject.has("Industry")) {
				UIUtils.getDocStringArray("Industry", new JSONArray(jsonObject
						.getString("Industry")), "code", "name");
			} else {
				UIUtils.getDocStringArray("Industry", null, "code", "name");
			}

			if (jsonObject.has("customGroup")) {
				UIUtils.getDocArray("CustomerGroup", new JSONArray(jsonObject
						.getString("customGroup")), "id", "name");
			} else {
				UIUtils.getDocArray("CustomerGroup", null, "id", "name");
			}
			// 市场
			if (jsonObject.has("Market")) {
				UIUtils.getDocArray("Market", new JSONArray(jsonObject
						.getString("Market")), "maid", "maname");
			} else {
				UIUtils.getDocArray("Market", null, "maid", "maname");
			}
			// 销售人员
			if (jsonObject.has("salepersons")) {

				UIUtils.getDocArray("salepersons", new JSONArray(jsonObject
						.getString("salepersons")), "PID", "Name");

			} else {
				UIUtils.getDocArray("salepersons", null, "PID", "Name");
			}

			// Profile values go into UIUtils statics. The password is kept only there, while the
			// PassWord key is removed from share.
			UIUtils.setUserPassword(jsonObject.optString("PassWord"));
			UIUtils.setIsSuper(jsonObject.optInt("IsSuper"));
			UIUtils.setSI(jsonObject.optInt("SI"));
			UIUtils.setPType(jsonObject.optString("PUserType"));
			UIUtils.setUserImage(jsonObject.optString("ImageUrl"));
			UIUtils.setCityName(jsonObject.optString("shi"));
			UIUtils.setCountyName(jsonObject.optString("xian"));
			String department = jsonObject.optString("Department");
			Log.e("-----------------", department);
			UIUtils.setUserDeptName(jsonObject.optString("Department"));
			// Every share edit here is applied by the single commit further down.
			share.putString("GroupIds", jsonObject.optString("ptypeId"));
			share.putString("UserDeptName", jsonObject.optString("Department"));
			share.remove("PassWord");
			share.putString("CityName", jsonObject.optString("shi"));
			share.putString("CountyName", jsonObject.optString("xian"));
			share.putString("Group", jsonObject.optString("ptype"));
			share.putInt("IsSuper", jsonObject.optInt("IsSuper"));
			Log.e("PUserType------------", department);
			share.putString("PUserType",
					jsonObject.optString("PUserType"));
			share.putInt("SI", jsonObject.optInt("SI"));
			// ImageUrl is saved only when it is non-blank, so an empty value keeps the previously
			// stored image.
			if (jsonObject.optString("ImageUrl").trim().length() > 0) {
				share.putString("ImageUrl", jsonObject.optString("ImageUrl"));
			}
			share.commit();
			// num keys are one-based and map to badges: num_1 to comment, num_2 to task, num_3 to
			// audit. A value of zero or a missing key hides the badge.
			JSONObject SupportObject = jsonObject.optJSONObject("num");
			if (SupportObject != null) {
				// The views are looked up again if any of them is null, so the badges can be set
				// even when the fields were not yet assigned.
				if (support_task_count == null || support_audit_count == null
						|| support_comment_count == null) {
					support_comment_count = (TextView) mBaseView
							.findViewById(R.id.support_comment_count);
					support_task_count = (TextView) mBaseView
							.findViewById(R.id.support_task_count);
					support_audit_count = (TextView) mBaseView
							.findViewById(R.id.support_audit_count);
				}
				int TypeID0 = SupportObject.optInt("num_1");

				if (TypeID0 > 0) {
					support_comment_count.setVisibility(View.VISIBLE);
					support_comment_count.setText(TypeID0 + "");
				} else {
					support_comment_count.setVisibility(View.GONE);
				}

				int TypeID1 = SupportObject.optInt("num_2");
				if (TypeID1 > 0) {
					support_task_count.setVisibility(View.VISIBLE);
					support_task_count.setText(TypeID1 + "");
				} else {
					support_task_count.setVisibility(View.GONE);
				}

				int TypeID2 = SupportObject.optInt("num_3");
				if (TypeID2 > 0) {
					support_audit_count.setVisibility(View.VISIBLE);
					support_audit_count.setText(TypeID2 + "");
				} else {
					support_audit_count.setVisibility(View.GONE);
				}
			}
			// 方案类型
			JSONObject ProductSchemeType = jsonObject.optJSONObject("SPTypes");
			// SPTypes keys are zero-based. TypeID0 and TypeName0 fill the first slot, used by sk,
			// and TypeID3 and TypeName3 fill the fourth, used by cx.
			if (ProductSchemeType != null) {
				if (TypeTextView1 == null || TypeTextView2 == null
						|| TypeTextView3 == null || TypeTextView4 == null) {
					TypeTextView1 = (TextView) mBaseView.findViewById(R.id.TypeTextView1);
					TypeTextView2 = (TextView) mBaseView.findViewById(R.id.TypeTextView2);
					TypeTextView3 = (TextView) mBaseView.findViewById(R.id.TypeTextView3);
					TypeTextView4 = (TextView) mBaseView.findViewById(R.id.TypeTextView4);
				}
				FragmentHomeActivity.TypeID1 = ProductSchemeType.optInt("TypeID0");
				TypeName1 = ProductSchemeType.optString("TypeName0");
				TypeTextView1.setText(TypeName1);
				
				FragmentHomeActivity.TypeID2 = ProductSchemeType.optInt("TypeID1");
				TypeName2 = ProductSchemeType.optString("TypeName1");
				TypeTextView2.setText(TypeName2);
				
				TypeID3 = ProductSchemeType.optInt("TypeID2");
				TypeName3 = ProductSchemeType.optString("TypeName2");
				TypeTextView3.setText(TypeName3);
				
				TypeID4 = ProductSchemeType.optInt("TypeID3");
				TypeName4 = ProductSchemeType.optString("TypeName3");
				TypeTextView4.setText(TypeName4);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Second startup request, sent only for a logged-in user. It carries the same parameters as
	 * requestHttpBaseInfo but uses code "013" and SysnTaskUnView.
	 */
	private void requestBaseInfo() {
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		// Preference keys are read exactly as spelled and fall back to an empty string when
		// absent.
		hmParams.put("BaiDuUserId", preferences.getString("BaiduUserId", ""));
		hmParams.put("BaiDuChannelId",
				preferences.getString("BaiduChannlId", ""));
		hmParams.put("version", getAppVersion());
		hmParams.put("imei",
				UIUtils.getDeviceId(mContext.getApplicationContext()));
		new SysnTaskUnView(this, hmParams, "013", 105).execute();

	}

	/**
	 * Applies a counters response: stores points in UIUtils and share, then updates the push badge
	 * and the interaction badge.
	 */
	public void setCount(JSONObject jsonObject) {
		UIUtils.setPoints(jsonObject.optInt("Integral"));
		share.putInt("Points", jsonObject.optInt("Integral"));
		share.commit();
		if (unread_push_count == null) {

			unread_push_count = (TextView) mBaseView
					.findViewById(R.id.unread_push_count);
		}
		// A positive push count is saved to UIUtils and shown. Otherwise the badge is hidden and
		// the UIUtils count is left as it was.
		if (jsonObject.optInt("pushcount") > 0) {
			UIUtils.setUnread_push_count(jsonObject.optInt("pushcount"));
			if (unread_push_count != null) {
				unread_push_count.setVisibility(View.VISIBLE);
				unread_push_count.setText(jsonObject.optInt("pushcount") + "");
			}
		} else {
			unread_push_count.setVisibility(View.GONE);
		}
		int problemcount = jsonObject.optInt("problemcount");
		int schemecount = jsonObject.optInt("schemecount");
		// problemcount alone drives the hdjl_count badge: positive shows the number, zero or
		// missing hides it.
		if (problemcount > 0) {
			hdjl_count.setVisibility(View.VISIBLE);
			hdjl_count.setText(problemcount + "");
		} else {
			hdjl_count.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// An id of 0 is treated as no logged-in user here, the same test the tap handlers use
		// before showing error_no_login.
		if (UIUtils.getId() == 0) {
			initUserInfo();
		}
		// Home data is requested again on every resume, not only on first display.
		requestHttpBaseInfo();
		// Resetting the flag lets the next data load restart the notice ticker.
		isFirst = true;
		if (UIUtils.getId() == 0) {
			unread_push_count.setVisibility(View.GONE);
		}
		// The hot search list is refreshed from saved history only after the popup has been built
		// once.
		if (hotSearchListAdapter != null) {
			String setArray[] = preferences.getString("HotText", "").split(";");
			hotSearchListAdapter.setListSource(setArray);
		}
	}

	/**
	 * isView true shows the content. false shows the error panel, whose image and text depend on
	 * the code: R.string.net_error picks the network variant, any other value the server variant.
	 */
	public void operateView(boolean isView, int error) {
		if (isView) {
			error_info_layout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		} else {
			error_info_layout.setVisibility(View.VISIBLE);
			if (error == R.string.net_error) {
				error_info_img.setImageResource(R.drawable.error);
				error_info.setText("网络出错了。请点击按钮重新加载");
			} else {
				error_info_img.setImageResource(R.drawable.error_server);
				error_info.setText("服务出错了。请点击按钮重新加载");
			}
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Always sends the "001" request through SyncTask. For a user with id above 0, it first sends
	 * the base-info request as well.
	 */
	private void requestHttpBaseInfo() {

		if (UIUtils.getId() > 0) {
			requestBaseInfo();
		}

		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("BaiDuUserId", preferences.getString("BaiduUserId", ""));
		hmParams.put("BaiDuChannelId",
				preferences.getString("BaiduChannlId", ""));
		hmParams.put("version", getAppVersion());
		hmParams.put("imei",
				UIUtils.getDeviceId(mContext.getApplicationContext()));
		new SyncTask(this, hmParams, "001", 3).execute();
	}

	/**
	 * 页卡切换时更新广告标题和指示点
	 */
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// Storing the position lets the carousel continue from the page the user chose.
			currentPosition = position;
			// The title changes only when AD has an entry at this index.
			if (adArray != null && adArray.length() > position) {
				if (AD_Name == null) {
					AD_Name = (TextView) mBaseView.findViewById(R.id.AD_Name);
				}
				AD_Name.setText(adArray.optJSONObject(position).optString("Title"));

			}
			// Clears every dot, then highlights the selected one, so exactly one dot is active.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setBackgroundResource(R.drawable.normal);
			}
			indicator_imgs[position].setBackgroundResource(R.drawable.active);
		}

	}

	/**
	 * 按子项高度设置ListView的高度，解决其嵌套显示的问题。
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter, the list height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);

			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
			listItem.measure(0, 0);
			// 获取Item的高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// Height is the item heights plus the dividers between them: three items of 100 px with a
		// 2 px divider give 300 + 2 × 2 = 304.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 赋值LayoutParams
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);

		listView.setLayoutParams(params);

	}

	/**
	 * 保存城市字典
	 */
	public void getCityArray(String keyString, JSONArray jsonArray) {

		String[] dictionaryNameArray;
		// Slot 0 holds the placeholder "市" and cities start at slot 1, so two cities give a
		// three-entry array. A null or empty input stores a one-entry placeholder array instead.
		if (jsonArray != null && jsonArray.length() > 0) {
			dictionaryNameArray = new String[jsonArray.length() + 1];
			dictionaryNameArray[0] = "市";
			JSONObject jobj;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					jobj = (JSONObject) jsonArray.get(i);
					dictionaryNameArray[i + 1] = jobj.getString("AreaName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			dictionaryNameArray = new String[] { "暂无字典信息" };
		}
		UIUtils.docRegionName.put(keyString, dictionaryNameArray);
	}

	/** 初始化指示点 */
	private void initIndicator() {
		ImageView imgView;
		LinearLayout.LayoutParams params_linear;
		for (int i = 0; i < urls.length; i++) {
			imgView = new ImageView(mContext);
			// Each dot is 32 by 32 px, with 7 px left and right and 10 px top and bottom margins.
			// The first dot starts active.
			params_linear = new LinearLayout.LayoutParams(32, 32);// 实例化一个布局容器
			params_linear.setMargins(7, 10, 7, 10);// 设定小圆点左右之间的间隔
			imgView.setLayoutParams(params_linear);// 设置ImageView的宽高，为LinearLayout容器的宽高
			indicator_imgs[i] = imgView;// 为数组元素赋值

			// The index is copied into a final local for the listener; tapping a dot jumps the
			// pager to that page.
			final int index = i;
			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.active);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.normal);
			}
			indicator_imgs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					view_pager.setCurrentItem(index);
				}
			});
			// Dots are appended to v, which removeView empties before each rebuild.
			v.addView(indicator_imgs[i]);
		}

	}

	/**
	 * 广告页跳转
	 */
	public void goToADWebView(int position) {
		// Opens the target for the banner at position by its Type. 1 opens the product page. 2
		// opens the scheme list and needs a login. Any other type does nothing.
		if (adArray != null && adArray.length() > 0) {
			JSONObject jsonObject = adArray.optJSONObject(position);
			String requestUrl;
			Intent noticeLook;
			switch (jsonObject.optInt("Type")) {
			case 1:
				// The product URL is UIUtils.PRODUCT_URL followed by the banner's ID.
				requestUrl = UIUtils.PRODUCT_URL + jsonObject.optInt("ID");
				noticeLook = new Intent(getActivity(), ProductLookActivity.class);
				noticeLook.putExtra("requestUrl", requestUrl);
				noticeLook.putExtra("jsonObject", jsonObject.toString());
				startActivity(noticeLook);
				break;
			case 2:

				if (UIUtils.getId() != 0) {
					noticeLook = new Intent(getActivity(),
							ProductSchemeManageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("STID", jsonObject.optInt("ID"));
					// TypeId is fixed at 1 for scheme lists opened from a banner.
					bundle.putInt("TypeId", 1);
					bundle.putString("STName", jsonObject.optString("Name"));

					noticeLook.putExtras(bundle);
					startActivity(noticeLook);
				} else {
					UIUtils.toast(mContext, R.string.error_no_login);
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * 公告页跳转
	 */
	public void goToNoticeWebView(int position) {
		// Opens the notice at position in newsArray, the same index the ticker uses, with a fixed
		// type name and Source -1.
		if (newsArray != null && newsArray.length() > 0) {
			JSONObject jsonObject = newsArray.optJSONObject(position);
			Intent noticeLook = new Intent(mContext, NoticeLookActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("NoticeString", jsonObject.toString());
			bundle.putString("TypeName", "站内通知");
			bundle.putInt("Source", -1);
			noticeLook.putExtras(bundle);
			mContext.startActivity(noticeLook);
		}
	}

	/**
	 * Opens the online product list with PTID as the filter and PTName alongside it.
	 */
	private void goProductList(int PTID, String PTName) {

		Intent noticeLook = new Intent(mContext,
				ProductOnlineMoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PTID", PTID);
		bundle.putString("PTName", PTName);
		noticeLook.putExtras(bundle);
		mContext.startActivity(noticeLook);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload:
			// The error panel is hidden before the requests are resent. A failing request can show
			// it again through operateView.
			operateView(true, 0);
			requestHttpBaseInfo();
			break;
		case R.id.support_work_more:
			// Role checks use String.contains on the user type, which is a substring match: a
			// PType of "19" also passes contains("9"). An IsSuper of 1 passes whatever the type.
			if (UIUtils.getId() != 0) {
				if (UIUtils.getPType().contains("9")
						|| UIUtils.getPType().contains("10")
						|| UIUtils.getPType().contains("11")
						|| UIUtils.getPType().contains("13")
						|| UIUtils.getIsSuper() == 1) {
					Intent intent = new Intent();

					intent.setClass(mContext, SupportCountActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_power);
				}
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}
			break;
		case R.id.zc:
			// Needs a login but no role.
			if (UIUtils.getId() != 0) {
				Intent intent = new Intent();

				intent.setClass(mContext, PresaleSupportSubmitActivity.class);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}
			break;
		case R.id.support_count_layout:
			if (UIUtils.getId() != 0) {
				Intent intent = new Intent();

				intent.setClass(mContext, MySupportManageActivity.class);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}
			break;
		case R.id.support_task_layout:
			if (UIUtils.getId() != 0) {
				// The task list needs a type containing "16" or "20", or a super user.
				if (UIUtils.getPType().contains("16")
						|| UIUtils.getPType().contains("20")
						|| UIUtils.getIsSuper() == 1) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyTaskActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_power);
				}
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}
			break;
		case R.id.support_audit_layout:
			if (UIUtils.getId() != 0) {
				// The audit list needs a type containing "13", "18" or "20", or a super user.
				if (UIUtils.getPType().contains("13")
						|| UIUtils.getPType().contains("18")
						|| UIUtils.getPType().contains("20")
						|| UIUtils.getIsSuper() == 1) {
					Intent intent = new Intent();
					intent.setClass(mContext, SupportAuditManageActivity.class);
					startActivity(intent);
				} else {
					UIUtils.toast(mContext, R.string.error_no_power);
				}
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}
			break;
		// Opens the scheme list with STID 0 and a fixed name, not a server-supplied type.
		case R.id.qt:
			if (UIUtils.getId() != 0) {

				Intent intent = new Intent(mContext,
						ProductSchemeManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("STID", 0);
				bundle.putString("STName", "产品方案");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}

			break;
		// sk, hk, xy and cx open the scheme list for the first to fourth SPTypes slots, using the
		// static values that operateHomeResourceInfo last stored.
		case R.id.sk:

			if (UIUtils.getId() != 0) {

				Intent intent = new Intent(mContext,
						ProductSchemeManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("STID", TypeID1);
				bundle.putString("STName", TypeName1);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}

			break;
		case R.id.hk:

			if (UIUtils.getId() != 0) {

				Intent intent = new Intent(mContext,
						ProductSchemeManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("STID", TypeID2);
				bundle.putString("STName", TypeName2);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}

			break;
		case R.id.xy:

			if (UIUtils.getId() != 0) {

				Intent intent = new Intent(mContext,
						ProductSchemeManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("STID", TypeID3);
				bundle.putString("STName", TypeName3);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}

			break;
		case R.id.cx:

			if (UIUtils.getId() != 0) {

				Intent intent = new Intent(mContext,
						ProductSchemeManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("STID", TypeID4);
				bundle.putString("STName", TypeName4);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}

			break;
		// The zxzx, hdzq_layout and hot_sort_layout taps open without a login check.
		case R.id.zxzx: {

			Intent intent = new Intent();

			intent.setClass(mContext, FragmentInteractionActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.hdzq_layout: {

			Intent intent = new Intent();

			intent.setClass(mContext, ProductOnlineMoreActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.jd_layout: {

			if (UIUtils.getId() != 0) {

				Intent intent = new Intent(mContext,
						ProductSchemeManageActivity.class);
				Bundle bundle = new Bundle();
				// The id and name are fixed here and do not come from server data.
				bundle.putInt("STID", 184);
				bundle.putString("STName", "基地专区");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				UIUtils.toast(mContext, R.string.error_no_login);
			}
			break;
		}
		case R.id.hot_sort_layout:
		{
			Intent intent = new Intent();

			intent.setClass(mContext, SchemeManageActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.ivTitleBtnLeft: {

			Intent intent = new Intent(mContext, LeftMenuActivity.class);
			mContext.startActivity(intent);
			// Called right after startActivity so the left menu opens with these slide animations.
			mContext.overridePendingTransition(R.anim.move_left_in_activity,
					R.anim.move_left_out_activity);
		}
			break;
		case R.id.ivTitleBtnRigh:
			Intent intent = new Intent();

			intent.setClass(mContext, AllTextSearchActiviy.class);
			startActivity(intent);

			break;

		}

	}

	/**
	 * Only delegates to FragmentActivity.
	 */
	@Override
	public void openAppUpdateDialog(FragmentHomeActivity myActivity,
			JSONObject updateJson) {
		super.openAppUpdateDialog(myActivity, updateJson);
	}

	/**
	 * Builds the hot search popup and shows it below devide_line at full screen size. Search
	 * history lives in the HotText preference as ';'-separated text.
	 */
	private void showFileOperateBottomPop() {
		// 创建popWindow
		mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_hot_search_pop, null);
		mPopupWindow = new PopupWindow(mPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// "#00000022" parses as AARRGGBB with alpha 00, so the popup background is fully
		// transparent.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000022")));
		View v = mPopView.findViewById(R.id.fragment_answer_pop);

		// An alpha of 240 out of 255 leaves the panel nearly opaque.
		v.getBackground().setAlpha(240);
		mPopView.findViewById(R.id.search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Empty input is ignored. Otherwise the text plus ';' is appended to the
						// history, duplicates included, committed, and full-text search opens.
						// hotText is assigned below, before any tap can reach this.
						if (hotText.getText().toString().length() > 0) {
							String set = preferences.getString("HotText", "");
							set = set + hotText.getText().toString() + ";";
							share.putString("HotText", set);
							share.commit();
							Intent intent = new Intent();
							intent.setClass(mContext,
									FullTextSearchActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("search_value", hotText.getText()
									.toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}

					}
				});
		hotText = (EditText) mPopView.findViewById(R.id.hotText);
		// With no history, "".split yields one empty string, so the list shows one blank row. Item
		// clicks read this array as it was captured here.
		final String setArray[] = preferences.getString("HotText", "").split(
				";");
		search_list = (ListView) mPopView.findViewById(R.id.search_list);
		hotSearchListAdapter = new HotSearchListAdapter(mContext, setArray);
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, FullTextSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("search_value", setArray[position]);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		search_list.setAdapter(hotSearchListAdapter);
		mPopView.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});
		// 设置popWindow的显示和消失动画
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		mPopupWindow.setFocusable(true);
		// Width and height are overridden with the full screen size after construction.
		mPopupWindow.setWidth(UIUtils.SCREEN_WIDTH);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);
		mPopupWindow.showAsDropDown(mBaseView.findViewById(R.id.devide_line));

		// 强制更新视图
		mPopupWindow.update();
	}

}
