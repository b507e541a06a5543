/*
 * A three-step form held in one layout: showStep makes exactly one step view visible, and onClick
 * validates each step before moving on. Server data arrives through SyncTask replies. Code 116
 * brings either the type tree or the form defaults to initDatas, 70 brings a type's products to
 * setProductSpinnerSource, and 72 follows a save. CTID and PID carry the chosen type and product
 * across the steps; choosing a new type clears PID and reloads the products. submit joins the
 * checked content items into comma-separated lists.
 */
package com.valrolix.platform.activity.support;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.GalleryImageAdapter;
import com.valrolix.platform.adapter.SupportContentAdapter;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.SupportPopupWindow;
import com.valrolix.platform.ui.widget.ScrollListView;
import com.valrolix.platform.ui.widget.tree.bean.FileBean;
import com.valrolix.platform.ui.widget.tree.bean.Node;
import com.valrolix.platform.ui.widget.tree.bean.TreeListViewAdapter.OnTreeNodeClickListener;
import com.valrolix.platform.ui.widget.tree.tree_view.SimpleTreeAdapter;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请售前支撑，分三步：① 支撑类型、产品、客户；② 支撑内容（勾选）与其他需求；③ 联系人与附件，提交。
 * 提交成功后按返回的 SID 上传附件（"129"，filePar "SID"）。
 * extras：CTID（支撑类型）、PID（产品），从产品页进入时带入；pageBaseId（配置列表 sqzc）不用。
 */
public class PresaleSupportSubmitActivity extends BaseActivity implements View.OnClickListener {

	/** 勾选的支撑内容 SMSID -> SMSContent（由 SupportContentCheckboxAdapter 维护） */
	public HashMap<String, String> isCheckHashMap = new HashMap<String, String>();
	/** 支撑类型、产品（-1 未选，0 其他） */
	private int CTID, PID = -1;
	/**
	 * These are parallel arrays: spinner row i shows productNames[i] and stands for
	 * productValues[i]. Before any products load, there is only the -1 placeholder.
	 */
	private String[] productNames = { "请选择" };
	private int[] productValues = { -1 };
	private View step_one, step_two, step_three, product_other_view;
	private EditText support_type, product_other, CustomerName, Content, Contact, Mobile, DeptName, typeName;
	private Spinner product, customGroup;
	private SupportContentAdapter contentAdapter;
	private GalleryImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presale_support_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle("申请支撑", 0, true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// CTID defaults to 0 and PID to -1, both meaning nothing is chosen. A positive CTID
			// already satisfies step one's type check.
			CTID = bundle.getInt("CTID", 0);
			PID = bundle.getInt("PID", -1);
		}
		initView();
		// 表单数据："127"（支撑内容、联系人默认值），回复经 SyncTask 116 交给 initDatas
		new SyncTask(this, new HashMap<String, Object>(), "127", 116).execute(); // "127" chosen here (support-request form data)
		// When a type is already known, products load at once, so a passed-in PID can be
		// preselected when they arrive.
		if (CTID > 0) {
			requestProducts();
		}
	}

	private void initView() {
		step_one = findViewById(R.id.step_one);
		step_two = findViewById(R.id.step_two);
		step_three = findViewById(R.id.step_three);
		findViewById(R.id.step_one_next).setOnClickListener(this);
		findViewById(R.id.step_two_next).setOnClickListener(this);
		findViewById(R.id.support_two_return_btn).setOnClickListener(this);
		findViewById(R.id.support_three_return_btn).setOnClickListener(this);
		findViewById(R.id.bar_save).setOnClickListener(this);
		findViewById(R.id.support_type_btn).setOnClickListener(this);

		support_type = (EditText) findViewById(R.id.support_type);
		support_type.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens on ACTION_DOWN, and returning false lets the EditText still
				// receive the rest of the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showTypeTree();
				}
				return false;
			}
		});
		product = (Spinner) findViewById(R.id.product);
		product_other_view = findViewById(R.id.product_other_view);
		product_other = (EditText) findViewById(R.id.product_other);
		product.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, productNames));
		CustomerName = (EditText) findViewById(R.id.CustomerName);
		customGroup = (Spinner) findViewById(R.id.customGroup);
		// The group spinner's row index is later used as an index into
		// UIUtils.getDocValueArray("CustomerGroup"), so the two arrays must line up.
		ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				UIUtils.getDocArray("CustomerGroup"));
		groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		customGroup.setAdapter(groupAdapter);

		contentAdapter = new SupportContentAdapter(this, new JSONArray());
		((ScrollListView) findViewById(R.id.support_content_view)).setAdapter(contentAdapter);
		Content = (EditText) findViewById(R.id.Content);

		Contact = (EditText) findViewById(R.id.Contact);
		Mobile = (EditText) findViewById(R.id.Mobile);
		DeptName = (EditText) findViewById(R.id.DeptName);
		Gallery pic_gallery = (Gallery) findViewById(R.id.pic_gallery);
		adapter = new GalleryImageAdapter(this, this);
		pic_gallery.setAdapter(adapter);
		pic_gallery.setSpacing(5);
		pic_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				adapter.initPop(arg1, adapter.imageData.get(arg2));
			}
		});
		pic_gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				adapter.delDialog(arg2);
				return false;
			}
		});
		findViewById(R.id.take_pic_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isonResume = true;
				takePicture(adapter);
			}
		});
		// These are set here, before any save can happen, so they are in place when uploadFile
		// runs after the save reply.
		filePar = "SID";
		fileService = "129"; // "129" chosen here (support-request attachment upload)
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.support_type_btn:
			showTypeTree();
			break;
		case R.id.step_one_next:
			// A CTID of 0 or below means no type has been chosen. The product spinner is not
			// checked, so step one can pass with no product picked.
			if (CTID <= 0) {
				UIUtils.toast(this, "请选择支撑类型");
			} else if (CustomerName.getText().toString().trim().length() == 0) {
				UIUtils.toast(this, "请填写客户名称");
			} else {
				showStep(step_two);
			}
			break;
		case R.id.step_two_next:
			// Step two passes with either a checked item or typed text; it is rejected only when
			// both are empty.
			if (isCheckHashMap.isEmpty() && Content.getText().toString().trim().length() == 0) {
				UIUtils.toast(this, "请选择或填写支撑内容");
			} else {
				showStep(step_three);
			}
			break;
		case R.id.support_two_return_btn:
			showStep(step_one);
			break;
		case R.id.support_three_return_btn:
			showStep(step_two);
			break;
		case R.id.bar_save:
			// Only contact and mobile are required here; no attachment is needed to submit.
			if (Contact.getText().toString().trim().length() == 0 || Mobile.getText().toString().trim().length() == 0) {
				UIUtils.toast(this, "请填写联系人和联系电话");
			} else {
				submit();
			}
			break;
		}
	}

	private void showStep(View step) {
		step_one.setVisibility(step == step_one ? View.VISIBLE : View.GONE);
		step_two.setVisibility(step == step_two ? View.VISIBLE : View.GONE);
		step_three.setVisibility(step == step_three ? View.VISIBLE : View.GONE);
	}

	/**
	 * 该支撑类型下的产品（"126"，报文为类型 ID），回复经 SyncTask 70 交给 setProductSpinnerSource
	 */
	private void requestProducts() {
		// Unlike the other requests, this one sends the type ID as a string body instead of a
		// parameter map.
		new SyncTask(this, String.valueOf(CTID), "126", 70).execute(); // "126" chosen here (products of a support type)
	}

	/**
	 * 产品下拉：请选择(-1) + List[{SPID, SPName}] + 其他(0)；选“其他”时填写产品名称。
	 * 回复中的 PTName 为支撑类型名称（从产品页带入类型时显示）。
	 */
	public void setProductSpinnerSource(JSONObject jsonObject) {
		// The type name is filled only when the field is empty. A name picked in the tree stays as
		// it is, and one arriving from the product page gets shown.
		if (support_type.getText().length() == 0) {
			support_type.setText(jsonObject.optString("PTName"));
		}
		JSONArray list = jsonObject.optJSONArray("List");
		if (list == null) {
			return;
		}
		// Two extra slots hold the placeholder and 其他. With a List of A (SPID 5) and B (SPID 8),
		// the rows are 请选择/-1, A/5, B/8, 其他/0.
		productNames = new String[list.length() + 2];
		productValues = new int[list.length() + 2];
		productNames[0] = "请选择";
		productValues[0] = -1;
		for (int i = 0; i < list.length(); i++) {
			productNames[i + 1] = list.optJSONObject(i).optString("SPName");
			productValues[i + 1] = list.optJSONObject(i).optInt("SPID");
		}
		productNames[list.length() + 1] = "其他";
		productValues[list.length() + 1] = 0;
		ArrayAdapter<String> adapterProduct = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, productNames);
		adapterProduct.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		product.setAdapter(adapterProduct);
		// 已选（或从产品页带入）的产品仍在新列表中时保持选中
		for (int i = 0; i < productValues.length; i++) {
			// PID values -1 and 0 never match, so only a real product id is preselected. An id
			// that is not in the new list leaves row 0 selected.
			if (productValues[i] == PID && PID > 0) {
				product.setSelection(i);
			}
		}
		// A Spinner reports its current row to a newly set listener after layout, so PID follows
		// the shown row even without a user pick. For example, PID becomes -1 while 请选择 stays
		// selected.
		product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				PID = productValues[position];
				// Row value 0 is 其他, the only case that needs a typed product name.
				product_other_view.setVisibility(PID == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * SyncTask 116 的回复：支撑类型树（"114" 的 TreeList）或表单数据（"127"：List 支撑内容分组
	 * [{Name, Value:[{SMSID, SMSContent}]}]，Contact、Mobile、DeptName 默认值）。
	 */
	public void initDatas(JSONObject jsonObject) {
		// Replies to both "114" and "127" arrive through code 116, so the keys present decide what
		// gets updated; a reply with both keys updates both.
		if (jsonObject.has("TreeList")) {
			// The tree is cached so that reopening the picker can rebuild it without a new
			// request.
			deptJsonArray = jsonObject.optJSONArray("TreeList");
			// initDeptTree uses views created by showTypeTree. A TreeList reply only follows
			// requestTypeTree, which runs from that popup, so those views exist by then.
			initDeptTree();
		}
		if (jsonObject.has("List")) {
			contentAdapter.setSource(jsonObject.optJSONArray("List"));
			contentAdapter.notifyDataSetChanged();
			Contact.setText(jsonObject.optString("Contact"));
			Mobile.setText(jsonObject.optString("Mobile"));
			DeptName.setText(jsonObject.optString("DeptName"));
		}
	}

	/**
	 * 保存支撑申请（"128"），成功后 SyncTask 72 调 uploadFile(SID)
	 */
	private void submit() {
		String smsIds = "", smsContents = "";
		// Both strings walk the same HashMap entry set, so ids and contents keep matching
		// positions. For example, keys 3 and 7 give "3,7", and their texts are joined with a
		// full-width comma.
		for (Map.Entry<String, String> entry : isCheckHashMap.entrySet()) {
			smsIds += (smsIds.length() > 0 ? "," : "") + entry.getKey();
			smsContents += (smsContents.length() > 0 ? "，" : "") + entry.getValue();
		}
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("PTID", CTID);
		// -1 (nothing picked) and 0 (其他) both go out as 0; ProdName tells them apart.
		hmParams.put("PID", PID > 0 ? PID : 0);
		// 其他 sends the typed name, a real product sends its spinner label, and no choice sends an
		// empty string.
		hmParams.put("ProdName", PID == 0 ? product_other.getText().toString().trim() : (PID > 0 ? (String) product.getSelectedItem() : ""));
		hmParams.put("CustomerName", CustomerName.getText().toString().trim());
		int group = customGroup.getSelectedItemPosition();
		// Row 0 of the group spinner sends 0; row n sends entry n of the value array.
		hmParams.put("customGroup", group > 0 ? UIUtils.getDocValueArray("CustomerGroup")[group] : 0);
		hmParams.put("SMSID", smsIds);
		hmParams.put("SMSContent", smsContents);
		hmParams.put("Content", Content.getText().toString().trim());
		hmParams.put("Contact", Contact.getText().toString().trim());
		hmParams.put("Mobile", Mobile.getText().toString().trim());
		hmParams.put("DeptName", DeptName.getText().toString().trim());
		hmParams.put("City", UIUtils.getCityName());
		hmParams.put("District", UIUtils.getCountyName());
		new SyncTask(this, hmParams, "128", 72, R.string.saving).execute(); // "128" chosen here (save a support request)
	}

	/**
	 * 申请已保存：上传附件（filePar "SID"，fileService "129"）
	 */
	public void uploadFile(String SID) {
		checkAndUploadFile(SID);
	}

	/* ---------- 支撑类型树（"114"，同其他支撑页面） ---------- */

	private SupportPopupWindow popupWindow;
	private SimpleTreeAdapter<FileBean> mAdapter;
	private ListView mTree;
	private JSONArray deptJsonArray;
	private LinearLayout search_layout;
	private View search_line;

	private void showTypeTree() {
		// A new popup and a new tree adapter are built each time the picker opens. The tree starts
		// empty and is filled by initDeptTree.
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_orgdept_layout, null);
		search_layout = (LinearLayout) contentView.findViewById(R.id.search_layout);
		search_line = contentView.findViewById(R.id.search_line);
		typeName = (EditText) contentView.findViewById(R.id.typeName);
		((TextView) contentView.findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestTypeTree();
			}
		});
		mTree = (ListView) contentView.findViewById(R.id.orgdept_listview);
		try {
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, new ArrayList<FileBean>(), 1);
			mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// 只能选叶子类型
					if (node.isLeaf()) {
						CTID = node.getId();
						support_type.setText(node.getName());
						popupWindow.dismiss();
						// Clearing PID drops a product that belonged to the previous type before
						// that type's products reload.
						PID = -1;
						requestProducts();
					}
				}
			});
			mTree.setAdapter(mAdapter);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The popup is two-thirds of the screen width, e.g. 1080 - 360 = 720 px.
		popupWindow = new SupportPopupWindow(contentView, UIUtils.SCREEN_WIDTH - UIUtils.SCREEN_WIDTH / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a non-null background lets outside touches and Back dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popupWindow.showAsDropDown(support_type);
		// The cached tree is reused when one exists. Otherwise the server is asked, and its reply
		// comes back through initDatas.
		if (deptJsonArray == null || deptJsonArray.length() == 0) {
			requestTypeTree();
		} else {
			initDeptTree();
		}
	}

	private void requestTypeTree() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// Reads the popup's search box, so this can only run after showTypeTree has built it.
		formParams.put("keyword", typeName.getText().toString());
		new SyncTask(this, formParams, "114", 116).execute();
	}

	private void initDeptTree() {
		search_layout.setVisibility(View.VISIBLE);
		search_line.setVisibility(View.VISIBLE);
		List<FileBean> mDatas = new ArrayList<FileBean>();
		// A deep default for keyword searches, so matching types show without manual expanding.
		int viewLevel = 10;
		// 无关键字时加根节点“支撑分类”，展开一级
		if (typeName.getText().toString().trim().length() == 0) {
			viewLevel = 1;
			// Id 0 makes this the parent of types whose PID is 0, and parent -1 keeps it at the
			// top level.
			mDatas.add(new FileBean(0, -1, "支撑分类"));
		}
		for (int i = 0; i < deptJsonArray.length(); i++) {
			JSONObject type = deptJsonArray.optJSONObject(i);
			mDatas.add(new FileBean(type.optInt("PTID"), type.optInt("PID"), type.optString("PTName").trim()));
		}
		try {
			mAdapter.setSimpleTreeAdapter(mTree, this, mDatas, viewLevel);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
