/*
 * Builds a filter screen for support statistics: date fields open a picker, spinners pick the
 * statistic type, city, county, state, category and satisfaction, and a popup tree picks a
 * classification. Each spinner listener writes its choice into a field, and operateCountForm
 * collects those fields into the parameter map that the select button sends through SyncTask under
 * the current ServiceCode. The public methods setXianSpinnerAdaper, setProductSpinnerSource and
 * initDatas rebuild the county list, the product list and the tree from the JSON passed to them.
 * showPopWindow creates the popup views that the tree methods use, so it has to run before them.
 */
package com.valrolix.platform.activity.support;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.SupportPopupWindow;
import com.valrolix.platform.ui.widget.DateTimePickerDialog;
import com.valrolix.platform.ui.widget.ScrollListView;
import com.valrolix.platform.ui.widget.tree.bean.FileBean;
import com.valrolix.platform.ui.widget.tree.bean.Node;
import com.valrolix.platform.ui.widget.tree.bean.TreeListViewAdapter;
import com.valrolix.platform.ui.widget.tree.tree_view.SimpleTreeAdapter;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click handler for every button in the layout and in the popup; onClick tells
 * them apart by view id.
 */
public class SupportCountActivity extends BaseActivity implements OnClickListener{
	private SupportCountActivity mContext;
	private int PTID1;
	private Spinner product;// 支撑产品
	private int CTID;
	private EditText chanpinhangyeType; //行业类型
	private int PID;
	private int PID1;
	private TextView search; // 搜索
	private LinearLayout search_layout;// GONE：不显示空间，VISIBLE：显示
	private View search_line;
	private ArrayAdapter<String> kehuhangyeType;
	private ArrayAdapter<String> adapterProduct;
	private EditText typeName; // 类型
	private ArrayAdapter<String> SupportCountType;
	private ArrayAdapter<String> adapterCity;
	private Spinner CitySpinner;
	private String CityName1 = ""; // 获得省市区CityName1或CountyName1名称
	private ArrayAdapter<String> adapterXian;
	private Spinner XianSpinner;
	private String CountyName1 = "";
	private ArrayAdapter<String> SupportStateType;
	private Spinner support_state;
	private ArrayAdapter<String> SupportStepType;
	private Spinner support_step;
	private Spinner support_myd;
	private int SupportState1;
	private int SupportMYD;
	private int SupportStep;
	private ArrayAdapter<String> SupportMyd;
	private EditText BeginTime;
	private EditText EndTime;
	/**
	 * Static parallel arrays: the name at index i in dictionaryProductNameArray belongs with the
	 * value at index i here. Being static, they outlive the activity and are shared by every
	 * instance.
	 */
	private static int [] dictionaryProductValueArray;
	private static String [] dictionaryProductNameArray;
	private static String [] dictionaryXianNameArray;
	private EditText WorkCount = null;
	private Spinner support_count_type;
	private String productName = "";
	private JSONArray productJsonArray = null;
	private ScrollListView supportContentList = null;
	/**
	 * Service code passed to SyncTask by requestCustomerSource; onClick refuses to query while it
	 * is blank, and the count-type spinner blanks it at position 0.
	 */
	String ServiceCode = "035";
	/**
	 * One list reused for every tree rebuild; it is cleared before each refill, so entries never
	 * pile up.
	 */
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	private ListView mTree;
	SimpleTreeAdapter<FileBean> mAdapter;
	SupportPopupWindow popupWindow;
	View contentView;
	/**
	 * Cached classification rows. Null or empty means the next touch on the type field asks the
	 * server again; otherwise the tree is rebuilt from this cache.
	 */
	private JSONArray deptJsonArray;
	private boolean is = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_count_tab_layout);
		mContext = this;
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.support_count),0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		initView();
	}

	/**
	 * 初始化页面布局
	 */
	private void initView() {
		BeginTime = (EditText) findViewById(R.id.BeginDate);
		EndTime = (EditText) findViewById(R.id.EndDate);
		// Opens the picker on ACTION_DOWN only, so a single tap (down, then up) opens one dialog.
		// Returning false lets the EditText handle the touch as usual.
		BeginTime.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
							mContext, true);
					dateTimePicKDialog.dateTimePicKDialog(BeginTime, 1);
				}
				return false;
			}
		});
		EndTime.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
							mContext, true);
					dateTimePicKDialog.dateTimePicKDialog(EndTime, 1);
				}
				return false;
			}
		});

		findViewById(R.id.support_count_type_btn).setOnClickListener(this);
		support_count_type = (Spinner) findViewById(R.id.support_count_type);
		SupportCountType = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.support_count_type));
		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		SupportCountType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		support_count_type.setAdapter(SupportCountType);
		support_count_type.setPrompt("请选择统计类型");
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		support_count_type
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions 1 to 6 each set a fixed code; position 0 clears it, which
						// makes onClick show an error instead of querying. Any other position
						// leaves the previous code in place.
						switch (arg2) {
						case 0:
							ServiceCode = "";
							break;
						// 一次服务
						case 1:
							ServiceCode = "035";
							break;
						// 二次服务
						case 2:
							ServiceCode = "062";
							break;
						// 三次服务
						case 3:
							ServiceCode = "063";
							break;
						// 上门服务
						case 4:
							ServiceCode = "014";
							break;
						// 现场服务
						case 5:
							ServiceCode = "111";
							break;
						// 远程支援
						case 6:
							ServiceCode = "036";
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		findViewById(R.id.City_btn).setOnClickListener(this);
		CitySpinner = (Spinner) findViewById(R.id.City);
		adapterCity = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				UIUtils.getDocRegionArray("City"));
		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		adapterCity
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		CitySpinner.setAdapter(adapterCity);
		CitySpinner.setPrompt("请选择地市");
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		CitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the placeholder. For a real city the request sends the index
				// without that placeholder, e.g. position 3 sends AreaName 2, and the county list
				// is filled later through setXianSpinnerAdaper.
				if (arg2 > 0) {
					CityName1 = UIUtils.docRegionName.get("City")[arg2];
					@SuppressWarnings({ "unchecked", "rawtypes" })
					HashMap<String, Object> hmParams = new HashMap();
					hmParams.put("AreaName", arg2 - 1);
					new SyncTask(mContext, hmParams, "000",
							37).execute();
				} else {
					// Choosing the placeholder again drops both city and county and puts the
					// county spinner back to its single placeholder entry, so no county from the
					// earlier city stays selected.
					CityName1 = "";
					CountyName1 = "";
					adapterXian = new ArrayAdapter<String>(mContext,
							android.R.layout.simple_spinner_item, new String[] {"区县"});
					XianSpinner.setAdapter(adapterXian);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		findViewById(R.id.Xian_btn).setOnClickListener(this);
		XianSpinner = (Spinner) findViewById(R.id.Xian);
		// The county spinner starts with one entry, so its listener only sees a position above 0
		// after setXianSpinnerAdaper has filled dictionaryXianNameArray.
		adapterXian = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "区县" });

		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		XianSpinner.setAdapter(adapterXian);
		XianSpinner.setPrompt("请选择区县");
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		XianSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg2 > 0) {
					CountyName1 = dictionaryXianNameArray[arg2];
				} else {
					CountyName1 = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		findViewById(R.id.support_type_btn).setOnClickListener(this);
		chanpinhangyeType = (EditText) findViewById(R.id.chanpinhangyeType);
		kehuhangyeType = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				UIUtils.getDocArray("IndustryKind"));

		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		kehuhangyeType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		chanpinhangyeType = (EditText) findViewById(R.id.chanpinhangyeType);
		// The first touch shows the popup and requests the tree, sending the popup's keyword field
		// (empty when the popup is first built). Later touches reuse deptJsonArray and show the
		// search row straight away.
		chanpinhangyeType.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showPopWindow();
					if (deptJsonArray==null||deptJsonArray.length() == 0) {
						initProductSchemeTypeTree();
					}else {
						search_layout.setVisibility(View.VISIBLE);
						search_line.setVisibility(View.VISIBLE);
						initDeptTree(deptJsonArray);
					}
				}
				return false;
			}
		});

		product = (Spinner) findViewById(R.id.product);
		adapterProduct = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, new String[] {});

		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		adapterProduct
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		product.setAdapter(adapterProduct);
		product.setPrompt("请选择支撑产品");
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		product.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// This listener only runs with the empty adapter built just below;
				// setProductSpinnerSource replaces it with one that sets PID1 instead.
				PID = dictionaryProductValueArray[arg2];
				productName = dictionaryProductNameArray[arg2];
				if ((arg2 <= 0 && (dictionaryProductValueArray == null || dictionaryProductValueArray.length <= 0))
						|| dictionaryProductValueArray[arg2] > 0) {
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		findViewById(R.id.support_state_btn).setOnClickListener(this);
		support_state = (Spinner) findViewById(R.id.support_state);
		SupportStateType = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.count_support_state));
		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		SupportStateType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		support_state.setAdapter(SupportStateType);
		support_state.setPrompt("请选择支撑单状态");
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		support_state.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Shifts the position down by one, so the placeholder at 0 sends -1 and position 2
				// sends 1.
				SupportState1 = arg2 - 1;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		findViewById(R.id.support_step_btn).setOnClickListener(this);
		support_step = (Spinner) findViewById(R.id.support_step);
		SupportStepType = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.support_step));
		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		SupportStepType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		support_step.setAdapter(SupportStepType);
		support_step.setPrompt("请选择支撑单分类");
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		support_step.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position itself is sent as saletype, placeholder 0 included.
				SupportStep = arg2;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		findViewById(R.id.support_myd_btn).setOnClickListener(this);
		support_myd = (Spinner) findViewById(R.id.support_myd);
		SupportMyd = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.support_count_myd));
		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		SupportMyd
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		support_myd.setAdapter(SupportMyd);
		support_myd.setPrompt("请选择支撑单满意度");
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		support_myd.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Positions 0 to 5 give the same number as stars; a position past 5 keeps the
				// previous value.
				switch (arg2) {
				case 0:
					SupportMYD = 0;
					break;
				case 1:
					SupportMYD = 1;
					break;
				case 2:
					SupportMYD = 2;
					break;
				case 3:
					SupportMYD = 3;
					break;
				case 4:
					SupportMYD = 4;
					break;
				case 5:
					SupportMYD = 5;
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.minus).setOnClickListener(this);
		WorkCount = (EditText) findViewById(R.id.WorkCount);
		findViewById(R.id.select).setOnClickListener(this);
	}

	/**
	 * Sends CTID as a string argument, not as a parameter map like the other requests.
	 */
	private void requestSchemeOnlineSource(int CTID) {

		new SyncTask(this, CTID + "", "110",
				114).execute();
	}

	@SuppressWarnings("unchecked")
	public void setProductSpinnerSource(JSONArray jsonArray) {
		if (jsonArray != null) {
			// The arrays get two extra slots: index 0 holds the placeholder with value -1 and the
			// last index holds "其他" with value 0. For 3 products the length is 5 and the products
			// sit at 1 to 3.
			dictionaryProductNameArray = new String[jsonArray.length()+2];
			dictionaryProductNameArray[0] = "请选择";
			dictionaryProductValueArray = new int[jsonArray.length()+2];
			dictionaryProductValueArray[0] = -1;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryProductNameArray[i+1] = jobj.getString("SPName");
					// optInt gives 0 when SPID is missing, which the selection listener treats
					// like "其他". A JSONException stops the loop and leaves later name slots null.
					dictionaryProductValueArray[i+1] = jobj.optInt("SPID");
				}
				dictionaryProductNameArray[dictionaryProductValueArray.length-1] = "其他";
				dictionaryProductValueArray[dictionaryProductValueArray.length-1] = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached with a null argument. An array from an earlier call is kept; only when none
		// exists is a one-entry fallback with value 0 used.
		if (dictionaryProductNameArray == null
				|| dictionaryProductNameArray.length < 1) {
			dictionaryProductNameArray = new String[1];
			dictionaryProductNameArray[0] = "暂无该类产品信息";
			dictionaryProductValueArray = new int[1];
			dictionaryProductValueArray[0] = 0;
		}
		adapterProduct = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,dictionaryProductNameArray); 

		adapterProduct
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 第四步：将适配器添加到下拉列表上
		product.setAdapter(adapterProduct);
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		product.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only positive values count as a product, so both the placeholder (-1) and "其他"
				// (0) send PID 0.
				if (dictionaryProductValueArray[arg2] > 0) {
					PID1 = dictionaryProductValueArray[arg2];
				} else {
					PID1 = 0;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Keeps the earlier choice after a reload: if PID1 is 7 and 7 now sits at index 3, index 3
		// is selected again. If PID1 is missing from the new list, nothing is selected here.
		if (PID1 > 0) {
			for (int i = 0; i < dictionaryProductValueArray.length; i++) {
				if (PID1 == dictionaryProductValueArray[i]) {
					product.setSelection(i, true);
				}
			}
		}
	}


	public void setXianSpinnerAdaper(JSONArray jsonArray) {
		getXianArray(jsonArray);
		adapterXian = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dictionaryXianNameArray);

		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		XianSpinner.setAdapter(adapterXian);
		// 第五步：为下拉列表设置各种事件的响应，这个事响应菜单被选中
		XianSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Matches the first county listener; index 0 is the "请选择" placeholder and gives an
			// empty county name.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg2 > 0) {
					CountyName1 = dictionaryXianNameArray[arg2];
				} else {
					CountyName1 = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void getXianArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			// One slot more than the JSON rows, so row i lands at index i + 1 and positions line
			// up with the spinner.
			dictionaryXianNameArray = new String[jsonArray.length() + 1];
			dictionaryXianNameArray[0] = "请选择";
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryXianNameArray[i + 1] = jobj.getString("AreaName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// A null argument keeps the array from an earlier call; the one-entry "区县" array is used
		// only when none exists yet.
		if (dictionaryXianNameArray == null
				|| dictionaryXianNameArray.length < 1) {
			dictionaryXianNameArray = new String[1];
			dictionaryXianNameArray[0] = "区县";
		}
	}

	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private HashMap<String, Object> operateCountForm() {
		// Gathers the current selections. Values are read when the query runs, so spinner changes
		// made before pressing select are all included.
		HashMap<String, Object> formParams = new HashMap();
		formParams.put("Begin", BeginTime.getText().toString());
		formParams.put("End", EndTime.getText().toString());
		formParams.put("State", SupportState1);
		formParams.put("saletype", SupportStep);
		formParams.put("stars", SupportMYD);
		// CTID comes from the node chosen in the classification popup and is sent under the PTID
		// key; it stays 0 until a node is chosen.
		formParams.put("PTID", CTID);
		formParams.put("PID", PID1);
		// The province is fixed; only city and district vary.
		formParams.put("Province", "山东省");
		// A null name or the "请选择" placeholder becomes an empty string, so the server never gets
		// the placeholder text.
		formParams.put("City", CityName1==null ? "" : CityName1.equals("请选择") ? "" : CityName1);
		formParams.put("District", CountyName1==null ? "" : CountyName1.equals("请选择") ? "" : CountyName1);
		return formParams;
	}

	/**
	 * 按查询条件请求统计数据
	 */
	public void requestCustomerSource() {
		new SyncTask(this,operateCountForm(),ServiceCode,36).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			// Checks the service code first, because a blank code means the count-type spinner is
			// on its placeholder.
			if (ServiceCode == null || ServiceCode.trim().equals("")) {
				UIUtils.toast(this, R.string.error_support_count_type);
			}else {
				requestCustomerSource();
			}
			break;
		case R.id.support_type_btn:
			showPopWindow();
			initProductSchemeTypeTree();
			break;
		// Search runs the same tree request with the current keyword; the popup stays open and its
		// tree is filled again from the reply.
		case R.id.search:
			initProductSchemeTypeTree();
			break;
		case R.id.City_btn:
			// Each side button opens its spinner's list through performClick, so the button and
			// the spinner behave the same.
			CitySpinner.performClick();
			break;
		case R.id.Xian_btn:
			XianSpinner.performClick();
			break;
		case R.id.support_state_btn:
			support_state.performClick();
			break;
		case R.id.support_count_type_btn:
			support_count_type.performClick();
			break;
		case R.id.support_step_btn:
			support_step.performClick();
			break;
		case R.id.support_myd_btn:
			support_myd.performClick();
			break;
		case R.id.minus:// 减号
			// An empty field is left unchanged, and the count never goes below 0: 0 stays 0, 3
			// becomes 2.
			if (WorkCount.getText().toString().trim().length() > 0) {
				int count = Integer.parseInt(WorkCount.getText().toString());
				if (count > 0) {
					count--;
				}
				WorkCount.setText(count + "");
			}
			break;
		case R.id.add:// 加号
			int count;
			// An empty field starts at 1; otherwise the value is increased, e.g. 4 becomes 5.
			if (WorkCount.getText().toString().trim().length() > 0) {
				count = Integer.parseInt(WorkCount.getText().toString());
				count++;
			} else {
				count = 1;
			}
			WorkCount.setText(count + "");
			break;
		}
	}
	
	/**初始化树的数据
	 * @param jsonObject
	 */
	public void initDatas(JSONObject jsonObject) {
		// Clears the list and, when TreeList is present, caches it and builds the tree.
		// search_layout and the tree views come from showPopWindow, so the popup must have been
		// built first.
		mDatas.clear();
		is = false;
		if (jsonObject != null) {
			try {
				if (jsonObject.has("TreeList")) {
					deptJsonArray = (JSONArray) jsonObject.get("TreeList");
					search_layout.setVisibility(View.VISIBLE);
					search_line.setVisibility(View.VISIBLE);
					initDeptTree(deptJsonArray);
				}else {
					// Storing an empty array, not null, still leaves deptJsonArray.length() at 0,
					// so the next touch on the type field sends the request again.
					deptJsonArray = new JSONArray();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**动态刷新树
	 * @param deptJsonArray
	 */
	private void initDeptTree(JSONArray deptJsonArray) {
		try {
			if (mDatas!=null&&mDatas.size()>0) {
				mDatas.clear();
			}
			// A root entry with values 0 and -1 is added first, ahead of the rows from the JSON.
			mDatas.add(new FileBean(0, -1, "支撑分类"));
			for (int i = 0; i < deptJsonArray.length(); i++) {
				JSONObject jsonObject2 = deptJsonArray.getJSONObject(i);
				// optInt and optString give 0 and an empty string for missing keys, so a bad row
				// still adds an entry instead of throwing.
				mDatas.add(new FileBean(jsonObject2.optInt("PTID"),jsonObject2.optInt("PID"), jsonObject2.optString("PTName").trim()));
				Log.e("PTName",jsonObject2.optString("PTName").trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Hands the rebuilt list to the adapter made in showPopWindow. The 1 is passed just as
			// showPopWindow passes it when creating the adapter.
			mAdapter.setSimpleTreeAdapter(mTree,mContext,mDatas,1);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
	}
	
	private void showPopWindow() {
		try {
			// Each call inflates fresh views and a new empty adapter, replacing search_layout,
			// typeName, mTree and mAdapter. Any tree built earlier is dropped until initDeptTree
			// runs again.
			contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_orgdept_layout, null);
			search_layout = (LinearLayout) contentView.findViewById(R.id.search_layout);
			typeName = (EditText)contentView.findViewById(R.id.typeName);
			search = (TextView) contentView.findViewById(R.id.search);
			search.setOnClickListener(this);
			search_line = contentView.findViewById(R.id.search_line);
			mTree = (ListView)contentView.findViewById(R.id.orgdept_listview);
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree,mContext,new ArrayList<FileBean>(),1);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// A tap picks only a leaf; tapping a parent goes to the adapter and does not
					// set CTID. A long press, below, picks any node, parents included.
					if (node.isLeaf()) {
						CTID = node.getId();
						chanpinhangyeType.setText(node.getName());
						popupWindow.dismiss();
					}
				}
			});
			mAdapter.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
				@Override
				public boolean onLongClick(Node node, int position) {
					CTID = node.getId();
					chanpinhangyeType.setText(node.getName());
					popupWindow.dismiss();
					return true;
				}
			});
			mTree.setAdapter(mAdapter);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// The width is the screen width minus 50 pixels. The background drawable is set so the
		// popup, being focusable and outside-touchable, can be dismissed by a touch outside it.
		popupWindow = new SupportPopupWindow(contentView, UIUtils.SCREEN_WIDTH-50,LayoutParams.WRAP_CONTENT);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置可触摸
        popupWindow.setTouchable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        
        popupWindow.showAtLocation((View) findViewById(R.id.main_body),
                Gravity.CENTER, 0, 0);
	}
	
	private void initProductSchemeTypeTree(){
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// Reads the popup's keyword field, so typeName must already exist, which only happens once
		// showPopWindow has run.
		formParams.put("keyword",  typeName.getText().toString());
		new SyncTask(this, formParams, "114",118).execute(); 
	}
}
