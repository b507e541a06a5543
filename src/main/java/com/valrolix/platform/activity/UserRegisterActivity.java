/*
 * Drives a form that either registers a new user or, when started with the "Resource" extra equal
 * to 1, edits the current user's profile. onCreate reads that extra first, and initView and
 * setUserSource depend on it: edit mode hides the password section and prefills the fields from
 * UIUtils, while registration relabels the save button as "next". A photo is chosen through a
 * popup list that opens the camera helper or a picture picker, and the picker's result is
 * recompressed and shown in onActivityResult. On save, operateFormData validates the fields and
 * builds a parameter map for SyncTask; a null map means validation failed and a toast was already
 * shown.
 */
package com.valrolix.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.SampleListAdapter;
import com.valrolix.platform.lazyload.ImageFullLoader;
import com.valrolix.platform.localpicture.imageloader.MainPictureSelectActivity;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 注册
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView UserName;

	private EditText Name;

	private EditText Group;

	private EditText Password;

	private EditText ConfirmPassword;

	private EditText Email;

	private EditText Province;

	private EditText JobNum;

	private EditText RealName, Depart;

	private RadioGroup UrineCheckRadioGroup;

	private LinearLayout depart_linearlayout;

	private Context mContext;

	private ScrollView scrollView;

	/**
	 * 1 while the audit-yes radio is checked, 0 otherwise; it decides whether RealName and Depart
	 * are required and which field supplies "Name".
	 */
	private int NeedAuth = 0;

	private ImageView UserPhoto;

	private PopupWindow popupWindow;

	/**
	 * 1 selects edit mode; any other value, including the default 0 when the extra is absent,
	 * means registration.
	 */
	int Resource = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register_layout);
		Intent localIntent = getIntent();
		Bundle localBundle = localIntent.getExtras();
		if (localBundle != null) {
			if (localBundle.containsKey("Resource")) {
				// Read before initView, because initView hides the password layout when Resource
				// is 1.
				Resource = localBundle.getInt("Resource");
			}
		}
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		if (Resource == 1) {
			getActivityHelper().setActionBarTitle(
					getString(R.string.user_info_edit), 0, true);
		}else{
			getActivityHelper().setActionBarTitle(
					getString(R.string.register_user), 0, true);
		}
		getActivityHelper()
				.setActionNullBarIconButton(0, R.string.description_home, 0, "");
		mContext = this;
		// Must run before setUserSource, which writes into the views looked up here.
		initView();
		if (Resource == 1) {
			setUserSource();
		}else{
			TextView iconSave = (TextView) findViewById(R.id.bar_save);
			iconSave.setText(R.string.next);  
		}
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		UserName = (TextView) findViewById(R.id.UserName);
		Name = (EditText) findViewById(R.id.Name);
		UserPhoto = (ImageView) findViewById(R.id.upload_user_photo);
		Group = (EditText) findViewById(R.id.Group);
		Password = (EditText) findViewById(R.id.Password);
		Password.setOnFocusChangeListener(PasswordTextWatcher);
		Email = (EditText) findViewById(R.id.Email);
		Province = (EditText) findViewById(R.id.Province);
		// The field keeps its existing text, with the city and county names appended.
		Province.setText(Province.getText() + UIUtils.getCityName()
				+ UIUtils.getCountyName());
		JobNum = (EditText) findViewById(R.id.JobNum);
		RealName = (EditText) findViewById(R.id.RealName);
		Depart = (EditText) findViewById(R.id.Depart);
		findViewById(R.id.Select).setOnClickListener(this);
		findViewById(R.id.upload).setOnClickListener(addClickListener);
		findViewById(R.id.delete).setOnClickListener(this);
		ConfirmPassword = (EditText) findViewById(R.id.ConfirmPassword);
		ConfirmPassword.setOnFocusChangeListener(TextWatcher);
		depart_linearlayout = (LinearLayout) findViewById(R.id.depart_linearlayout);
		UrineCheckRadioGroup = (RadioGroup) findViewById(R.id.AuditResult);
		UrineCheckRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// radio的监听
							@Override
							public void onCheckedChanged(RadioGroup arg0,
									int arg1) {
								int choiceId = arg0.getCheckedRadioButtonId();
								// Choosing yes reveals the department section and scrolls down so
								// the newly shown fields are visible.
								if (choiceId == R.id.audit_yes) {
									NeedAuth = 1;
									depart_linearlayout
											.setVisibility(LinearLayout.VISIBLE);
									focusBottom(scrollView);
								} else if (choiceId == R.id.audit_no) {
									NeedAuth = 0;
									depart_linearlayout
											.setVisibility(LinearLayout.GONE);
								}
							}
						});
		findViewById(R.id.bar_save).setOnClickListener(this);
		if(Resource==1){
			// Edit mode hides the password inputs; operateFormData matches this by skipping the
			// password checks and sending an empty Password.
			findViewById(R.id.password_layout).setVisibility(View.GONE);
		}
	}

	public final static String EXTRA_FILE_CHOOSER = "file_chooser";
	public final static String EXTRA_FILE_IMG_CHOOSER = "img_chooser";
	/** 文件选择的返回code **/
	protected static final int FILE_CHOOSER_REQUEST_CODE = 4;
	/** 图片选择的返回code **/
	protected static final int FILE_CHOOSER_REQUEST_PIC_CODE = 5;
	
	/**
	 * 图片选择返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FILE_CHOOSER_REQUEST_PIC_CODE:
			if (data != null) {
				Bitmap bitmap = null;
				// The picker returns paths separated by commas. Each file is decoded at
				// inSampleSize 2, which halves each dimension (2000x1500 becomes 1000x750), then
				// written back over the same file as JPEG at quality 70, replacing the picked
				// image on disk.
				String str = data.getStringExtra(EXTRA_FILE_IMG_CHOOSER);
				if (str.length() > 0) {
					String[] strs = str.split(",");
					for (int i = 0; i < strs.length; i++) {
						File file = new File(strs[i]);
						try {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 2;
							bitmap = BitmapFactory.decodeStream(
									getContentResolver().openInputStream(
											Uri.fromFile(file)), null, opts);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}
						try {
							OutputStream os = getContentResolver()
									.openOutputStream(Uri.fromFile(file));
							bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
							os.close();
						} catch (FileNotFoundException e) {
						} catch (Exception e) {
						}
						// When several paths come back, each one overwrites the previous, so the
						// last path becomes the shown photo and PhontoUrl.
						if (UserPhoto != null) {
							UserPhoto.setImageBitmap(bitmap);
							PhontoUrl = file.getAbsolutePath();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示头像来源选择弹出框
	 */
	public void showPopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(UserRegisterActivity.this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.system_list_layout, null);
		ListView departListView = (ListView) layout
				.findViewById(R.id.lv_dialog);
		departListView.setAdapter(new SampleListAdapter(UserRegisterActivity.this,
				getResources().getStringArray(R.array.photo_menu), 2));
		popupWindow = new PopupWindow(UserRegisterActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is as wide as the upload_photo view and drops down below the upload button.
		popupWindow.setWidth(findViewById(R.id.upload_photo).getWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(findViewById(R.id.upload));
		departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is dismissed and cleared before acting, so the next click builds a
				// fresh one.
				popupWindow.dismiss();
				popupWindow = null;
				goSystemManage(position);
			}
		});
	}

	private void goSystemManage(int position) {
		// Positions follow the order of the photo_menu array: 0 takes a picture into UserPhoto,
		// and 1 opens the picker with request code 5, which onActivityResult handles.
		switch (position) {
		case 0:
			takePicture(UserPhoto);
			break;
		case 1:  //系统相册
			Intent intent = new Intent(this, MainPictureSelectActivity.class);
			startActivityForResult(intent, FILE_CHOOSER_REQUEST_PIC_CODE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传按钮点击事件
	 */
	View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showPopupWindow();
		}
	};

	/**
	 * Checks run in this order: user name, then, in registration only, a non-empty password whose
	 * trimmed value matches the confirmation, then RealName and Depart when NeedAuth is 1. The
	 * first failure shows a toast and returns null.
	 */
	private HashMap<String, Object> operateFormData() {
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		if (UserName.getText().toString().length() == 0) {
			UIUtils.toast(this, R.string.error_UserName);
			return null;
		} else {
			if (Resource != 1) {
				if (Password.getText().toString().length() == 0) {
					UIUtils.toast(this, R.string.null_userpwd);
					return null;
				}else{
					if(!ConfirmPassword.getText().toString().trim().equals(Password.getText().toString().trim())){
						UIUtils.toast(mContext,R.string.error_password_agreement);
						return null;
					}
				}
			}
			if (NeedAuth == 1) {
				if (RealName.getText().toString().trim().length() == 0) {
					UIUtils.toast(this, R.string.error_RealName);
					return null;
				}
				if (Depart.getText().toString().trim().length() == 0) {
					UIUtils.toast(this, R.string.error_Depart);
					return null;
				}
			}
			hmParams.put("UID", UIUtils.getId());
			hmParams.put("UserName", UserName.getText().toString().trim());
			// Province is sent as a fixed string rather than the Province field's text; city and
			// district come from UIUtils.
			hmParams.put("Province", "山东省");
			hmParams.put("City", UIUtils.getCityName().trim());
			hmParams.put("District", UIUtils.getCountyName().trim());
			hmParams.put("NeedAuth", NeedAuth);
			hmParams.put("ptypeId", selectGroup.trim());
			// After the delete button PhontoUrl is "", so this flag is left out and ImageUrl is
			// sent empty further down.
			if (PhontoUrl != null && PhontoUrl.trim().length() > 0) {
				hmParams.put("PhontoUrlFlag", true);
			}
			hmParams.put("ptype", Group.getText().toString().trim());
			hmParams.put("JobNum", JobNum.getText().toString().trim());
			// With auditing chosen, the real name replaces the plain Name field.
			if (NeedAuth == 0) {
				hmParams.put("Name", Name.getText().toString().trim());
			} else if (NeedAuth == 1) {
				hmParams.put("Name", RealName.getText().toString().trim());
			}
			hmParams.put("Department", Depart.getText().toString().trim());
			if (Resource != 1) {
				hmParams.put("Password", Password.getText().toString().trim());
			} else {
				hmParams.put("Password", "");
			}
			if(isDelete){
				hmParams.put("ImageUrl", "");
			}
			hmParams.put("Email", Email.getText().toString().trim());
			hmParams.put("imei", UIUtils.getDeviceId(mContext));
			hmParams.put("BaiDuUserId", preferences.getString("BaiduUserId", "").trim());// 百度用户id
			hmParams.put("BaiDuChannelId", preferences.getString("BaiduChannlId", "").trim());// 百度通道id
			// A missing push user id only triggers a toast; the map is still returned and the save
			// goes ahead.
			if (preferences.getString("BaiduUserId", "").equals("")) {
				UIUtils.toast(this, R.string.null_baidu);
			}
		}
		return hmParams;
	}

	private void setUserSource() {
		UserName.setText(UIUtils.getUserName());
		Name.setText(UIUtils.getName());
		Email.setText(UIUtils.getEmail());
		Group.setText(UIUtils.getGroup());
		JobNum.setText(UIUtils.getUserJobNum());
		// The group is stored as comma-separated names. Each name that matches an
		// IndustryKindCheck name at index j marks checkbox j and appends values[j]; for example,
		// matches at indexes 0 and 2 with values 5 and 7 give "5,7" once the trailing comma is
		// cut.
		String strs[] = UIUtils.getGroup().split(",");
		String names[] = UIUtils.getDocArray("IndustryKindCheck");
		int values[] = UIUtils.getDocValueArray("IndustryKindCheck");
		if(strs==null||strs.length<=0){
			
		}else{
			for(int i=0;i<strs.length;i++){
				if(names==null||names.length<=0){
					
				}else{
					for(int j=0;j<names.length;j++){
						if(strs[i].equals(names[j])){
							UIUtils.checkBox_State.put(j, true);
							selectGroup += values[j]+",";
						}
					}
				}
			}
			if(selectGroup.length()>0){
				selectGroup = selectGroup.substring(0, selectGroup.length()-1);
			}
		}
		// Restores the audit state by checking the yes radio, which also fires its listener and
		// sets NeedAuth to 1.
		if (UIUtils.isNeedAuth()) {
			depart_linearlayout.setVisibility(LinearLayout.VISIBLE);
			RadioButton radiobutton = (RadioButton) findViewById(R.id.audit_yes);
			radiobutton.setChecked(true);
			RealName.setText(UIUtils.getName());
			Depart.setText(UIUtils.getUserDeptName());
		}
		ImageFullLoader imageLoader = new ImageFullLoader(mContext,2);
		imageLoader.DisplayImage(UIUtils.UPDATE_URL
				+ UIUtils.getUserImage(), this, UserPhoto);
	}

	/**
	 * Stores the field name, service code and photo flag on the instance, then calls
	 * checkAndUploadFile with SRID.
	 */
	public void uploadFile(String SRID,boolean isUploadPhoto) {
		this.filePar = "UID";
		this.fileService = "089";
		this.isUploadPhoto = isUploadPhoto; // 是否上传头像
		checkAndUploadFile(SRID);
	}

	/**
	 * Set by the delete button and never reset in this class; while it is true, operateFormData
	 * sends an empty ImageUrl.
	 */
	boolean isDelete = false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_save:
			// Cleared before every save attempt, even one that then fails validation.
			UIUtils.isRequestHttp = false;
			HashMap<String, Object> hmParams = operateFormData();
			if (hmParams != null) {
				// The request is only started when validation produced a map.
				new SyncTask(this, hmParams, "022", 11, R.string.saving)
						.execute();
			}
			break;
		case R.id.delete:
			UserPhoto.setImageResource(R.drawable.icon_big_pim_sync);
			PhontoUrl = "";
			isDelete = true;
			break;

		case R.id.Select:
			openCheckBoxDialog(getString(R.string.Group), Group,
					UIUtils.getDocArray("IndustryKindCheck"),
					"IndustryKindCheck");
			break;

		default:
			break;
		}
	}

	/**
	 * Password触点失去回调
	 */
	private View.OnFocusChangeListener PasswordTextWatcher = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
			} else {
				if (Password != null) {
					// On losing focus, a trimmed password shorter than 6 or longer than 12
					// characters is cleared with a toast; "abc" (3) is cleared, while "abcdef" (6)
					// is kept.
					if (Password.getText().toString().trim().length() < 6
							|| Password.getText().toString().trim().length() > 12) {
						UIUtils.toast(UserRegisterActivity.this,
								R.string.error_password_length);
						Password.setText("");
					}
				}
			}
		}
	};
	private View.OnFocusChangeListener TextWatcher = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
			}else{
				// A mismatch only warns here; the save path checks it again and blocks.
				if(!ConfirmPassword.getText().toString().trim().equals(Password.getText().toString().trim())){
					UIUtils.toast(UserRegisterActivity.this,R.string.error_password_agreement);
				}
			}
		}
	};
}
