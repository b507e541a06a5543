/*
 * Shows one customer record as a two-page swipe view: the first page is an editable form filled
 * from JSON passed in the starting intent, and the second lists the customer's relation contacts.
 * Choosing a parent industry or market starts a SyncTask lookup, and the public
 * setCustomerTypeSpinnerAdaper and setMarketSpinnerAdaper rebuild the matching child spinner from
 * a JSON array, reselecting any child id already held in PTID_CHILD or MCID. The relation list is
 * requested on every resume and on each list gesture, and initCustomerListSource swaps the
 * returned rows into the adapter. Saving checks name, address and market, then posts the form with
 * the customer id taken from baseInfoObject. initView must run before setVisitBaseInfo, since the
 * latter writes into widgets the former looks up.
 */
package com.valrolix.platform.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerRelationListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the tabs and form buttons itself, and also receives the list's refresh,
 * load-more and first-page callbacks, which all reload the same relation list.
 */
public class CustomerOperateTabActivity extends BaseActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {
	/**
	 * Product-industry spinner; its choice is kept as the displayed label in IndustryKindCheck
	 * rather than as a code.
	 */
	private Spinner chanpinhangyeType;
	/**
	 * This one adapter reference is assigned first for the product-industry spinner and then
	 * overwritten with the customer-industry adapter; each spinner keeps the adapter it was given,
	 * so only the later one stays reachable through this field.
	 */
	private ArrayAdapter<String> kehuhangyeType;

	private Spinner marketSpinner;
	public ExtendListView list;
	private ArrayAdapter<String> market;
	private Spinner market_childSpinner;
	private ArrayAdapter<String> marketChild;

	private Activity mContext;
	/**
	 * Starts empty, so optInt("mcid") gives 0 and optString gives an empty string when no record
	 * was passed or parsing failed.
	 */
	private JSONObject baseInfoObject = new JSONObject();
	private EditText mcname, mcexpenditure, mctotal, mctbroadband, mctmobile,
			mcomobile, mcaddress, mcobroadband, mcremark, mcincome;
	private Spinner mcgradeSpinner;
	private ArrayAdapter<String> mcgradeLevel;
	private Spinner kehuhangyeTypeSpinner, kehuhangye_childSpinner;
	private ArrayAdapter<String> kehuhangyeTypeChild;

	private View ov = null;

	private ViewPager vpViewPager = null;
	private List<View> views = null;
	/**
	 * Last selected page, 0 for the form and 1 for the list; written by MyOnPageChangeListener.
	 */
	private int originalIndex;

	private View view1, view2;
	private CustomerRelationListAdapter customerRelationListAdapter;

	/**
	 * Parent and child industry codes; PTID_CHILD is what is saved as mcindustry, and PTID is its
	 * first nine characters when a record is loaded.
	 */
	private String PTID, PTID_CHILD;
	/**
	 * Parent and child market ids, where 0 means none chosen; saving needs at least one of them
	 * nonzero.
	 */
	private int MID, MCID;
	/**
	 * Relation rows currently shown; listItemClick indexes into it, so it must always be the array
	 * handed to the adapter.
	 */
	private JSONArray jsonArray = null;

	/**
	 * Parallel name and code arrays for the child industry spinner, with index 0 holding the
	 * placeholder name and an empty code. Being static, they are shared by every instance of this
	 * activity and keep their contents between instances.
	 */
	private static String[] dictionaryCTypeNameArray, dictionaryCTypeValueArray;
	private static String[] dictionaryMarketNameArray;
	/**
	 * Int ids parallel to dictionaryMarketNameArray; slot 0 is 0, the value commitEmendInfo treats
	 * as no market.
	 */
	private static int[] dictionaryMarketValueArray;

	/**
	 * Chosen product-industry label; initView sets it to the first entry whenever that list is
	 * non-empty.
	 */
	String IndustryKindCheck = "";
	String CustomerLevel = "一级";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_customer_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.customer_info),
				0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		mContext = this;
		// Widgets must exist before setVisitBaseInfo writes into them, so this call has to stay
		// ahead of the intent handling.
		initView();

		Bundle bundle = mContext.getIntent().getExtras();
		// Only a record passed under jsondata fills the form; on a parse error the form stays
		// blank and baseInfoObject stays empty.
		if (bundle != null && bundle.getString("jsondata") != null) {
			try {
				baseInfoObject = new JSONObject(bundle.getString("jsondata"));
				setVisitBaseInfo();
				isLook = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTag1)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTag2)).setOnClickListener(this);

		// Both pages are inflated without a parent and attached later by
		// MyPagerAdapter.instantiateItem.
		LayoutInflater mLi = LayoutInflater.from(mContext);
		view1 = mLi.inflate(R.layout.activity_customer_operate_layout, null);
		scrollView = (ScrollView) view1.findViewById(R.id.scrollView);

		mcname = (EditText) view1.findViewById(R.id.mcname);
		mcexpenditure = (EditText) view1.findViewById(R.id.mcexpenditure);
		mctotal = (EditText) view1.findViewById(R.id.mctotal);
		mctbroadband = (EditText) view1.findViewById(R.id.mctbroadband);
		mctmobile = (EditText) view1.findViewById(R.id.mctmobile);
		mcomobile = (EditText) view1.findViewById(R.id.mcomobile);
		mcaddress = (EditText) view1.findViewById(R.id.address);
		mcobroadband = (EditText) view1.findViewById(R.id.mcobroadband);
		mcremark = (EditText) view1.findViewById(R.id.mcremark);
		mcincome = (EditText) view1.findViewById(R.id.income);

		mView = view1;

		mcgradeSpinner = (Spinner) view1.findViewById(R.id.mcgrade);
		mcgradeLevel = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.customer_level));
		mcgradeLevel
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mcgradeSpinner.setAdapter(mcgradeLevel);
		mcgradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position indexes straight into the customer_level array, so this lookup and
				// the adapter above must use the same resource.
				CustomerLevel = getResources().getStringArray(
						R.array.customer_level)[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 产品行业
		chanpinhangyeType = (Spinner) view1
				.findViewById(R.id.chanpinhangyeType);
		kehuhangyeType = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				UIUtils.getDocArray("IndustryKindCheck"));
		kehuhangyeType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		chanpinhangyeType.setAdapter(kehuhangyeType);
		chanpinhangyeType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// As with the level, the label itself is stored, not a code.
						IndustryKindCheck = UIUtils
								.getDocArray("IndustryKindCheck")[arg2];
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Preselects the first label so a save without touching the spinner still sends one; with
		// a null or empty list the value stays empty.
		if (UIUtils.getDocArray("IndustryKindCheck") != null
				&& UIUtils.getDocArray("IndustryKindCheck").length > 0) {
			IndustryKindCheck = UIUtils.getDocArray("IndustryKindCheck")[0];
		}

		kehuhangyeTypeSpinner = (Spinner) view1.findViewById(R.id.kehuhangye);
		kehuhangyeType = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				UIUtils.getDocArray("Industry"));
		kehuhangyeType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kehuhangyeTypeSpinner.setAdapter(kehuhangyeType);
		kehuhangyeTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position 0 starts no lookup; any other position takes the code at the
						// same index of the Industry value array and asks SyncTask for its child
						// list.
						if (arg2 > 0) {
							PTID = UIUtils.docStringValue.get("Industry")[arg2];
							new SyncTask(CustomerOperateTabActivity.this, PTID,
									"082", 83).execute();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		kehuhangye_childSpinner = (Spinner) view1
				.findViewById(R.id.kehuhangye_child);
		// Starts with the array from UIUtils.getNullDocArray() until setCustomerTypeSpinnerAdaper
		// installs a new adapter.
		kehuhangyeTypeChild = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				UIUtils.getNullDocArray());
		kehuhangyeTypeChild
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kehuhangye_childSpinner.setAdapter(kehuhangyeTypeChild);
		kehuhangye_childSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Picking the placeholder at position 0 leaves PTID_CHILD at its previous
						// value rather than clearing it.
						if (arg2 > 0) {
							PTID_CHILD = dictionaryCTypeValueArray[arg2];
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		marketSpinner = (Spinner) view1.findViewById(R.id.market);
		market = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				UIUtils.getDocArray("Market"));
		market.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketSpinner.setAdapter(market);
		marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Same pattern as the industry spinner, but the market id is an int and is sent to
				// the lookup as a string.
				if (arg2 > 0) {
					MID = UIUtils.docValue.get("Market")[arg2];
					new SyncTask(CustomerOperateTabActivity.this, "" + MID,
							"083", 84).execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		market_childSpinner = (Spinner) view1.findViewById(R.id.market_child);
		marketChild = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				UIUtils.getNullDocArray());
		marketChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		market_childSpinner.setAdapter(marketChild);
		market_childSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 > 0) {
							// Reads the static id array built by getMarketArray, which is
							// index-aligned with the names shown.
							MCID = dictionaryMarketValueArray[arg2];
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		view1.findViewById(R.id.bar_save).setOnClickListener(this);
		view1.findViewById(R.id.visit_customer).setOnClickListener(this);

		view2 = mLi.inflate(R.layout.activity_customer_relation_list_layout,
				null);
		view2.findViewById(R.id.customer_relation_add).setOnClickListener(this);
		list = (ExtendListView) view2.findViewById(R.id.customer_relation_list);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listItemClick(arg1, arg2);
			}
		});
		customerRelationListAdapter = new CustomerRelationListAdapter(mContext,
				new JSONArray());
		list.setAdapter(customerRelationListAdapter);

		// The order added here sets page order: the form is page 0 and the list page 1, matching
		// tvTag1, tvTag2 and the switch in MyOnPageChangeListener.
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		vpViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyPagerAdapter myPagerAdapter = ((MyPagerAdapter) vpViewPager
				.getAdapter());
		myPagerAdapter.getItemAtPosition(0);
		myPagerAdapter.getItemAtPosition(1);

		// Save, divider, operate layout and add-contact controls are shown only when
		// UIUtils.getPType() contains one of 8, 9, 10 or 11; otherwise they are set to GONE so
		// they take no space.
		if (!(UIUtils.getPType().contains("8")
				|| UIUtils.getPType().contains("9")
				|| UIUtils.getPType().contains("10") || UIUtils.getPType()
				.contains("11"))) {
			view1.findViewById(R.id.bar_save).setVisibility(View.GONE);
			view1.findViewById(R.id.devideline).setVisibility(View.GONE);
			view1.findViewById(R.id.operate_layout).setVisibility(View.GONE);
			view2.findViewById(R.id.customer_relation_add).setVisibility(
					View.GONE);
		} else {
			view1.findViewById(R.id.bar_save).setVisibility(View.VISIBLE);
			view1.findViewById(R.id.devideline).setVisibility(View.VISIBLE);
			view1.findViewById(R.id.operate_layout)
					.setVisibility(View.VISIBLE);
			view2.findViewById(R.id.customer_relation_add).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the child industry spinner from objects with code and name keys, then reselects the
	 * entry whose code equals PTID_CHILD, which is how a loaded record's sub-industry comes back.
	 * With no match the spinner stays at position 0.
	 */
	public void setCustomerTypeSpinnerAdaper(JSONArray jsonArray) {
		getCustomerTypeArray(jsonArray);
		kehuhangyeTypeChild = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dictionaryCTypeNameArray);
		kehuhangyeTypeChild
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kehuhangye_childSpinner.setAdapter(kehuhangyeTypeChild);

		if (PTID_CHILD != null && PTID_CHILD.length() > 0) {
			for (int i = 0; i < dictionaryCTypeValueArray.length; i++) {
				if (PTID_CHILD.equals(dictionaryCTypeValueArray[i])) {
					kehuhangye_childSpinner.setSelection(i, true);
					return;
				}
			}
		}
	}

	/**
	 * Fills the static arrays with one extra leading slot: for a three-element input both arrays
	 * get length four, and JSON element 1 lands at index 2. A null or empty input leaves arrays
	 * from an earlier call unchanged, and only if they were never filled are they set to empty
	 * arrays. A JSONException stops the loop and leaves later slots null.
	 */
	private void getCustomerTypeArray(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			dictionaryCTypeNameArray = new String[jsonArray.length() + 1];
			dictionaryCTypeNameArray[0] = "请选择";
			dictionaryCTypeValueArray = new String[jsonArray.length() + 1];
			dictionaryCTypeValueArray[0] = "";
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryCTypeValueArray[i + 1] = jobj.getString("code");
					dictionaryCTypeNameArray[i + 1] = jobj.getString("name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (dictionaryCTypeNameArray == null
				|| dictionaryCTypeNameArray.length < 1) {
			dictionaryCTypeNameArray = new String[0];
			dictionaryCTypeValueArray = new String[0];
		}
	}

	/**
	 * With no child markets the child spinner is hidden, and its adapter and MCID are left as they
	 * were. Otherwise it is shown, rebuilt from objects with mbname and mbid, and MCID is
	 * reselected if it is positive and present.
	 */
	public void setMarketSpinnerAdaper(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			market_childSpinner.setVisibility(View.GONE);
			return;
		}
		market_childSpinner.setVisibility(View.VISIBLE);
		getMarketArray(jsonArray);
		marketChild = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dictionaryMarketNameArray);
		marketChild.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		market_childSpinner.setAdapter(marketChild);

		if (MCID > 0) {
			for (int i = 0; i < dictionaryMarketValueArray.length; i++) {
				if (MCID == dictionaryMarketValueArray[i]) {
					market_childSpinner.setSelection(i, true);
					return;
				}
			}
		}
	}

	/**
	 * Same layout as getCustomerTypeArray, using int ids with 0 in the placeholder slot; a
	 * JSONException leaves later names null and later ids 0.
	 */
	private void getMarketArray(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			dictionaryMarketNameArray = new String[jsonArray.length() + 1];
			dictionaryMarketNameArray[0] = "请选择";
			dictionaryMarketValueArray = new int[jsonArray.length() + 1];
			dictionaryMarketValueArray[0] = 0;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryMarketNameArray[i + 1] = jobj
							.getString("mbname");
					dictionaryMarketValueArray[i + 1] = jobj.getInt("mbid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (dictionaryMarketNameArray == null
				|| dictionaryMarketNameArray.length < 1) {
			dictionaryMarketNameArray = new String[0];
			dictionaryMarketValueArray = new int[0];
		}
	}

	/**
	 * Only pages 0 and 1 exist, so the switch covers every page; each case colours the chosen
	 * tab's text and indicator and resets the other tab.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			originalIndex = arg0;
			switch (arg0) {
			case 0:
				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources()
						.getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources()
						.getColor(R.color.black));
				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources()
								.getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources()
								.getColor(R.color.form_color));
				break;
			case 1:
				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources()
						.getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources()
						.getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources()
								.getColor(R.color.form_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources()
								.getColor(R.color.support_title_color));
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Serves a fixed list of views that are already inflated; each view is its own page key, which
	 * is why isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Detaches the view without discarding it, so instantiateItem can add the same instance
		 * again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		public View getItemAtPosition(int position) {
			return views.get(position);
		}
	}

	/**
	 * List position 1 maps to element 0 of jsonArray, so the list's row 0 is not a data row. Opens
	 * CustomerRelationActivity with that contact's JSON plus the customer's name and id.
	 */
	private void listItemClick(View arg1, int arg2) {
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(arg2 - 1);
			Intent noticeLook = new Intent(mContext,
					CustomerRelationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jsonString", jsonObject.toString());
			bundle.putString("mcname", baseInfoObject.optString("mcname"));
			bundle.putInt("mcid", baseInfoObject.optInt("mcid"));
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes made in CustomerRelationActivity show up
		// when coming back.
		requestCustomerSource();
	}

	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		case R.id.bar_save:
			commitEmendInfo();
			break;

		case R.id.visit_customer:
			Intent intent = new Intent(mContext, CustomerVisitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mcid", baseInfoObject.optInt("mcid"));
			bundle.putString("mcname", baseInfoObject.optString("mcname"));
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here means going back from the visit screen does not return to this one.
			this.mContext.finish();
			break;
		// Adding a contact needs a nonzero UIUtils.getId(), otherwise a not-logged-in toast is
		// shown; the whole customer record goes under jsonString, unlike a row click, which sends
		// that contact's own JSON.
		case R.id.customer_relation_add:
			if (UIUtils.getId() != 0) {
				intent = new Intent();
				intent.setClass(mContext, CustomerRelationActivity.class);
				bundle = new Bundle();
				bundle.putString("jsonString", baseInfoObject.toString());
				bundle.putString("mcname", baseInfoObject.optString("mcname"));
				bundle.putInt("mcid", baseInfoObject.optInt("mcid"));
				intent.putExtras(bundle);
				startActivity(intent);
			} else
				UIUtils.toast(this, R.string.error_no_login);
			break;

		case R.id.tvTag1:
			vpViewPager.setCurrentItem(0);
			break;
		case R.id.tvTag2:
			vpViewPager.setCurrentItem(1);
			break;
		// The title bar's text button saves the same way as bar_save.
		case R.id.ivTitleBtnRigh_Text:
			commitEmendInfo();
			break;
		}
	}

	/**
	 * Copies the record's fields into the form and moves each spinner to the entry matching the
	 * stored value; missing keys become empty text or 0.
	 */
	private void setVisitBaseInfo() {
		if (baseInfoObject != null) {
			mcname.setText(baseInfoObject.optString("mcname"));
			mcexpenditure.setText(baseInfoObject.optString("mcmobile"));
			mctotal.setText(baseInfoObject.optString("mctotal"));
			mcexpenditure.setText(baseInfoObject.optString("mcexpenditure"));
			mctbroadband.setText(baseInfoObject.optString("mctbroadband"));
			mctmobile.setText(baseInfoObject.optString("mctmobile"));
			mcomobile.setText(baseInfoObject.optString("mcomobile"));
			mcobroadband.setText(baseInfoObject.optString("mcobroadband"));
			mcremark.setText(baseInfoObject.optString("mcremark"));
			mcincome.setText(baseInfoObject.optString("mcincome"));
			mcaddress.setText(baseInfoObject.optString("mcaddress"));

			// A trimmed code longer than nine characters gives its first nine as the parent code,
			// so a twelve-character code yields those first nine; a code of nine or fewer leaves
			// PTID empty and no industry is preselected.
			PTID_CHILD = baseInfoObject.optString("mcindustry");
			if (PTID_CHILD.trim().length() > 9) {
				PTID = PTID_CHILD.substring(0, 9);
			} else {
				PTID = "";
			}
			// These are set before the spinners move, so the child setters can reselect the
			// matching entries once the child lists arrive.
			MID = baseInfoObject.optInt("maid");
			MCID = baseInfoObject.optInt("mbid");
			// Selecting the parent index fires its listener, which starts the child lookup; a
			// match at index 0 starts none, since the listener ignores position 0.
			if (PTID.length() > 0) {
				for (int i = 0; i < UIUtils.getDocStringValueArray("Industry").length; i++) {
					if (PTID.equals(UIUtils.getDocStringValueArray("Industry")[i])) {
						kehuhangyeTypeSpinner.setSelection(i, true);
						break;
					}
				}
			}
			// Same for the market; the search runs only for a positive id.
			if (MID > 0) {
				for (int i = 0; i < UIUtils.getDocValueArray("Market").length; i++) {
					if (MID == UIUtils.docValue.get("Market")[i]) {
						marketSpinner.setSelection(i, true);
						break;
					}
				}
			}

			// Matched by label, because IndustryKindCheck holds the displayed string; with no
			// match the spinner stays put while the field keeps the loaded value.
			IndustryKindCheck = baseInfoObject.optString("typecustom");

			for (int i = 0; i < UIUtils.getDocArray("IndustryKindCheck").length; i++) {
				if (IndustryKindCheck.equals(UIUtils
						.getDocArray("IndustryKindCheck")[i])) {
					chanpinhangyeType.setSelection(i, true);
					break;
				}
			}

			// Also matched by label against customer_level; with no match the loaded string is
			// kept and sent on save.
			CustomerLevel = baseInfoObject.optString("mcgrade");
			for (int i = 0; i < getResources().getStringArray(
					R.array.customer_level).length; i++) {
				if (CustomerLevel.equals(getResources().getStringArray(
						R.array.customer_level)[i])) {
					mcgradeSpinner.setSelection(i, true);
					break;
				}
			}
		}
	}

	/**
	 * Asks for this customer's relation list by mcid alone; 0 is sent when no record was passed.
	 */
	private void requestCustomerSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("mcid", baseInfoObject.optInt("mcid"));
		new SyncTask(this, formParams, "066", 78).execute();
	}

	/**
	 * Shows the List array from a response, or an empty list when that key is absent; a null
	 * response leaves both the list and jsonArray unchanged. Storing into jsonArray keeps
	 * listItemClick's indices in step with the rows.
	 */
	public void initCustomerListSource(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.has("List")) {
					jsonArray = (JSONArray) jsonObject.get("List");
				} else {
					jsonArray = new JSONArray();
				}
				customerRelationListAdapter.setListSource(jsonArray);
				customerRelationListAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks in order that name and address are not blank and that a parent or child market is
	 * set, stopping at the first failure with its own toast. The text fields are then sent
	 * untrimmed, even though the checks trim them, and PTID_CHILD goes out as mcindustry whatever
	 * its value, null included when none was loaded or chosen.
	 */
	private void commitEmendInfo() {
		if ((mcname.getText().toString().trim().length() == 0)) {
			UIUtils.toast(mContext, R.string.error_mcname);
			return;
		}
		if (mcaddress.getText().toString().trim().length() == 0) {
			UIUtils.toast(mContext, R.string.error_mcaddress);
			return;
		}
		if (MID == 0 && MCID == 0) {
			UIUtils.toast(mContext, R.string.error_mcmaket);
			return;
		}

		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("maid", MID);
		formParams.put("mbid", MCID);
		formParams.put("mcid", baseInfoObject.optInt("mcid"));
		formParams.put("mcname", mcname.getText().toString());
		formParams.put("mcindustry", PTID_CHILD);
		formParams.put("typecustom", IndustryKindCheck);
		formParams.put("mcexpenditure", mcexpenditure.getText().toString());
		formParams.put("mcindustry", PTID_CHILD);
		formParams.put("mctmobile", mctmobile.getText().toString());
		formParams.put("mctotal", mctotal.getText().toString());
		formParams.put("mctbroadband", mctbroadband.getText().toString());
		formParams.put("mcomobile", mcomobile.getText().toString());
		formParams.put("mcobroadband", mcobroadband.getText().toString());
		formParams.put("mcremark", mcremark.getText().toString());
		formParams.put("mcincome", mcincome.getText().toString());
		formParams.put("mcgrade", CustomerLevel);
		formParams.put("mcaddress", mcaddress.getText().toString());
		new SyncTask(this, formParams, "054", 67, R.string.saving).execute();
	}

	/**
	 * Stores a row total for firstPage; only when currentPage is 1 is the list reset to its
	 * first-data state.
	 */
	public void setDataCount(int count) {
		dataCount = count;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}

	/**
	 * Ends the list's refresh state and requests the whole list again, then toasts using the
	 * dataCount stored last: when it is 0, the list is put in its no-data state with a matching
	 * message, otherwise R.string.current_error is shown.
	 */
	public void firstPage() {
		list.onRefreshComplete();
		requestCustomerSource();
		if (dataCount == 0) {
			list.setNoData();
			UIUtils.toast(mContext, R.string.no_data_return);
		} else {
			UIUtils.toast(mContext, R.string.current_error);
		}
	}

	/**
	 * Pull-to-refresh, load-more and first-page all run the same full reload through firstPage; no
	 * paging takes place here.
	 */
	@Override
	public void onRefresh() {
		firstPage();
	}

	@Override
	public void onLoadMore() {
		firstPage();
	}

	@Override
	public void onLoadFirstPage() {
		firstPage();
	}
}
