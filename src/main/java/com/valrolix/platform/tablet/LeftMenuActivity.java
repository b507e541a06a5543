/*
 * Shows a side menu of up to ten instant messages for the signed-in user, with their name, points
 * and avatar. onResume reads the saved login state and, for a signed-in user, sends a paged list
 * request through SyncTask. operateHomeResourceInfo fills fixed rows from the returned array and
 * keeps the array in jsxx_JSON. A row tap goes through onClick to goToInformation, which marks
 * that message and opens the matching screen. The delete button sends every stored message id at
 * once with State 2.
 */
package com.valrolix.platform.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.InformationOnTimeActivity;
import com.valrolix.platform.activity.UserRegisterActivity;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.mytask.TaskOperateActivity;
import com.valrolix.platform.activity.notice.NoticeActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportViewActivity;
import com.valrolix.platform.fragment.FragmentInteractionActivity;
import com.valrolix.platform.lazyload.ImageMiddleLoader;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenuActivity extends BaseActivity implements View.OnClickListener {
	private TextView  Name, Points, title_1, title_2,
	title_3, title_4, title_5, title_6, title_7, title_8,title_9,title_10;
	private ImageView title_icon_1,title_icon_2,title_icon_3,title_icon_4,
	title_icon_5,title_icon_6,title_icon_7,title_icon_8,title_icon_9,title_icon_10,
	person_center_img;
	private View view_1,view_2,view_3,view_4,view_5,view_6,view_7,view_8,view_9,view_10;
	
	/**
	 * Row N of the menu shows entry N-1 of this array, and goToInformation and auditMutilApply
	 * both index into it. It stays null until operateHomeResourceInfo receives a non-empty array,
	 * and an empty response later leaves the previous array in place.
	 */
	private JSONArray jsxx_JSON = null;
	
	private ImageMiddleLoader imageLoader;
	
	/**
	 * Comma-separated id list built by auditMutilApply, which resets it at the start of every
	 * call.
	 */
	String selectItems="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu);
		
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes(); 
		// The window is three quarters of the screen wide. Each quarter uses integer division, so
		// with a width of 1281 the result is 640 + 320 = 960.
		wl.width = UIUtils.SCREEN_WIDTH/2+ UIUtils.SCREEN_WIDTH/4; 
		wl.height = UIUtils.SCREEN_HEIGHT;
		window.setAttributes(wl); 
		// Left gravity pins the narrowed full-height window to the left edge, which makes the
		// activity act as a side drawer.
		window.setGravity(Gravity.LEFT);
		
		findView();
	}
	

	
	private void findView() {
		
		Name = (TextView) findViewById(R.id.Name);
		Points = (TextView) findViewById(R.id.Points);
		
		person_center_img = (ImageView) findViewById(R.id.person_center_img);
		
		title_1 = (TextView) findViewById(R.id.title_1);
		title_2 = (TextView) findViewById(R.id.title_2);
		title_3 = (TextView) findViewById(R.id.title_3);
		title_4 = (TextView) findViewById(R.id.title_4);
		title_5 = (TextView) findViewById(R.id.title_5);
		
		title_icon_1 = (ImageView) findViewById(R.id.title_icon_1);
		title_icon_2 = (ImageView) findViewById(R.id.title_icon_2);
		title_icon_3 = (ImageView) findViewById(R.id.title_icon_3);
		title_icon_4 = (ImageView) findViewById(R.id.title_icon_4);
		title_icon_5 = (ImageView) findViewById(R.id.title_icon_5);
		
		// Only dividers 2 to 10 are kept as fields, since row 1 has no divider above it. The row
		// containers layout_N are looked up again by id whenever their visibility changes.
		view_2 = (View) findViewById(R.id.view_2);
		view_3 = (View) findViewById(R.id.view_3);
		view_4 = (View) findViewById(R.id.view_4);
		view_5 = (View) findViewById(R.id.view_5);
		
		title_6 = (TextView) findViewById(R.id.title_6);
		title_7 = (TextView) findViewById(R.id.title_7);
		title_8 = (TextView) findViewById(R.id.title_8);
		title_9 = (TextView) findViewById(R.id.title_9);
		title_10 = (TextView) findViewById(R.id.title_10);
		
		title_icon_6 = (ImageView) findViewById(R.id.title_icon_6);
		title_icon_7 = (ImageView) findViewById(R.id.title_icon_7);
		title_icon_8 = (ImageView) findViewById(R.id.title_icon_8);
		title_icon_9 = (ImageView) findViewById(R.id.title_icon_9);
		title_icon_10 = (ImageView) findViewById(R.id.title_icon_10);
		
		view_6 = (View) findViewById(R.id.view_6);
		view_7 = (View) findViewById(R.id.view_7);
		view_8 = (View) findViewById(R.id.view_8);
		view_9 = (View) findViewById(R.id.view_9);
		view_10 = (View) findViewById(R.id.view_10);
		
		
		// Every row, account control, the message header, delete and close share this activity as
		// their click listener, and onClick separates them by view id.
		findViewById(R.id.layout_1).setOnClickListener(this);
		findViewById(R.id.layout_2).setOnClickListener(this);
		
		findViewById(R.id.layout_3).setOnClickListener(this);
		findViewById(R.id.layout_4).setOnClickListener(this);
		findViewById(R.id.layout_5).setOnClickListener(this);
		findViewById(R.id.layout_6).setOnClickListener(this);
		findViewById(R.id.layout_7).setOnClickListener(this);
		
		findViewById(R.id.layout_8).setOnClickListener(this);
		findViewById(R.id.layout_9).setOnClickListener(this);
		findViewById(R.id.layout_10).setOnClickListener(this);
		
		findViewById(R.id.login_or_exit).setOnClickListener(this);
		findViewById(R.id.person_info).setOnClickListener(this);
		findViewById(R.id.user_setting).setOnClickListener(this);
		findViewById(R.id.jsxx_text).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.window_close_btn).setOnClickListener(this);
	}
	
	public void requestBaseList() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// A page size of 10 matches the ten fixed rows that operateHomeResourceInfo can fill.
		// currentPage and the other undeclared members here are inherited from BaseActivity.
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", 10);
		formParams.put("PType", UIUtils.getPType());
		// The request code and number are passed unchanged to SyncTask, which runs the request
		// asynchronously.
		new SyncTask(LeftMenuActivity.this, formParams, "040", 130).execute();
	}
	
	public static void launch(Context c) {
		Intent intent = new Intent(c, LeftMenuActivity.class);
	    // With CLEAR_TOP, if this menu is already in the task, the activities above it are removed
	    // rather than a second copy being stacked.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}
	
	/**
	 * Opens the message at a row index after sending State 1 for its id. The type field picks the
	 * screen: 4 opens tasks, 0, 3, 5 and 7 open support audit, 6 opens the support view and 1
	 * opens notices. A positive recordid opens that single record, otherwise the list screen
	 * opens (type 6 has no list and opens nothing).
	 */
	private void goToInformation(int position){
		JSONObject json = jsxx_JSON.optJSONObject(position);
		HashMap<String, Object> formParams=new HashMap<String, Object>();
		// The id is marked with State 1 before any navigation. The request goes out even when no
		// screen opens, as for type 6 with no recordid or an unmatched type.
		formParams.put("id",json.optInt("id"));
		formParams.put("State",1);
		new SysnTaskUnView(LeftMenuActivity.this, formParams, "058", 94).execute();
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (json.optInt("type") == 4) {
			if (json.optInt("recordid") > 0) {
				bundle.putInt("ID", json.optInt("recordid"));
				bundle.putInt("pType", 4);
				intent.setClass(this, TaskOperateActivity.class);
			} else {
				intent.setClass(this, MyTaskActivity.class);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (json.optInt("type") == 0 || json.optInt("type") == 3
				|| json.optInt("type") == 5 || json.optInt("type") == 7) {
			if (json.optInt("recordid") > 0) {
				bundle.putInt("ID", json.optInt("recordid"));
				if (json.optInt("type") == 0 || json.optInt("type") == 3
						|| json.optInt("type") == 7) {
					// Types 0, 3 and 7 open the support view with AuditState 1, and type 5 opens
					// it with AuditState 2. All four also pass Source 2, DataSource 1 and pType 3.
					bundle.putInt("AuditState", 1);
				} else if (json.optInt("type") == 5) {
					bundle.putInt("AuditState", 2);
				}
				bundle.putInt("Source", 2);
				bundle.putInt("DataSource", 1);
				bundle.putInt("pType", 3);
				intent.setClass(this, SupportViewActivity.class);
			} else {
				intent.setClass(this, SupportAuditManageActivity.class);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (json.optInt("type") == 6) {
			if (json.optInt("recordid") > 0) {
				bundle.putInt("ID", json.optInt("recordid"));
				bundle.putInt("Source", 1);
				bundle.putInt("pType", 6);
				intent.setClass(this, SupportViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (json.optInt("type") == 1) {
			// Type 1 ignores recordid and opens the notice screen with no extras.
			intent.setClass(this, NoticeActivity.class);
			startActivity(intent);
		} else if (json.optInt("type") == 5) {
			intent.setClass(this, FragmentInteractionActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * 我的即时消息
	 * 
	 * @param jsonArray
	 */
	public void operateHomeResourceInfo(JSONArray jsonArray) {
		// A null or empty array goes to the else branch, which hides the message block and shows
		// the empty-state views.
		if(jsonArray!=null && jsonArray.length()>0){
			jsxx_JSON=jsonArray;
			findViewById(R.id.jsxx_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.un_information).setVisibility(View.GONE);
			findViewById(R.id.un_information_line).setVisibility(View.GONE);
			
			// Each of the ten rows follows the same pattern. The row is shown when the array is
			// long enough, its title is set, and its colour and icon are chosen from the entry's
			// Sta value.
			JSONObject joson = jsonArray.optJSONObject(0);
			findViewById(R.id.layout_1).setVisibility(View.VISIBLE);
			if(joson!=null){
				// A title that is literally the text "Title" is shown as an empty string.
				title_1.setText(joson.optString("Title").equals("Title") ? "" : joson.optString("Title"));
				// Sta 1 draws the title in form_color and hides the row's icon. Any other value,
				// including a missing one that optInt reads as 0, draws it in white with the icon
				// shown.
				if(joson.optInt("Sta") == 1){
					title_1.setTextColor(getResources().getColor(R.color.form_color));
					title_icon_1.setVisibility(View.GONE);
				}else {
					title_1.setTextColor(getResources().getColor(R.color.white));
					title_icon_1.setVisibility(View.VISIBLE);
				}
			}else{
				findViewById(R.id.layout_1).setVisibility(View.GONE);
			}
			
			// For example, with an array of three entries, rows 1 to 3 are filled and the length
			// checks for rows 4 to 10 each take their hide branch.
			if(jsonArray.length()>1){
				joson = jsonArray.optJSONObject(1);
				findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
				view_2.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_2.setText(joson.optString("Title").equals("Title") ? "" : joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_2.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_2.setVisibility(View.GONE);
					}else {
						title_2.setTextColor(getResources().getColor(R.color.white));
						title_icon_2.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_2).setVisibility(View.GONE);
				view_2.setVisibility(View.GONE);
			}
			
			if(jsonArray.length()>2){
				joson = jsonArray.optJSONObject(2);
				findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
				view_3.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_3.setText(joson.optString("Title").equals("Title") ? "" : joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_3.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_3.setVisibility(View.GONE);
					}else {
						title_3.setTextColor(getResources().getColor(R.color.white));
						title_icon_3.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_3).setVisibility(View.GONE);
			}
			
			if(jsonArray.length()>3){
				joson = jsonArray.optJSONObject(3);
				findViewById(R.id.layout_4).setVisibility(View.VISIBLE);
				view_4.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_4.setText(joson.optString("Title").equals("Title") ? "" :joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_4.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_4.setVisibility(View.GONE);
					}else {
						title_4.setTextColor(getResources().getColor(R.color.white));
						title_icon_4.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_4).setVisibility(View.GONE);
			}
			
			
			if(jsonArray.length()>4){
				joson = jsonArray.optJSONObject(4);
				// Row 5 alone also depends on the inherited IsDelete flag. When that flag is set
				// and the entry has Sta 1, the row and its divider are hidden even though the
				// entry exists.
				if(IsDelete && joson.optInt("Sta") == 1){
					findViewById(R.id.layout_5).setVisibility(View.GONE);
					findViewById(R.id.view_5).setVisibility(View.GONE);
				}else{
					findViewById(R.id.layout_5).setVisibility(View.VISIBLE);
					view_5.setVisibility(View.VISIBLE);
					if(joson!=null){
						title_5.setText(joson.optString("Title").equals("Title") ? "" :joson.optString("Title"));
						if(joson.optInt("Sta") == 1){
							title_5.setTextColor(getResources().getColor(R.color.form_color));
							title_icon_5.setVisibility(View.GONE);
						}else {
							title_5.setTextColor(getResources().getColor(R.color.white));
							title_icon_5.setVisibility(View.VISIBLE);
						}
					}
				}
				
			}else{
				findViewById(R.id.layout_5).setVisibility(View.GONE);
				
				findViewById(R.id.view_5).setVisibility(View.GONE);
			}
			
			if(jsonArray.length()>5){
				joson = jsonArray.optJSONObject(5);
				findViewById(R.id.layout_6).setVisibility(View.VISIBLE);
				view_6.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_6.setText(joson.optString("Title").equals("Title") ? "" :joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_6.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_6.setVisibility(View.GONE);
					}else {
						title_6.setTextColor(getResources().getColor(R.color.white));
						title_icon_6.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_6).setVisibility(View.GONE);
				findViewById(R.id.view_6).setVisibility(View.GONE);
			}
			
			
			if(jsonArray.length()>6){
				joson = jsonArray.optJSONObject(6);
				findViewById(R.id.layout_7).setVisibility(View.VISIBLE);
				view_7.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_7.setText(joson.optString("Title").equals("Title") ? "" :joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_7.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_7.setVisibility(View.GONE);
					}else {
						title_7.setTextColor(getResources().getColor(R.color.white));
						title_icon_7.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_7).setVisibility(View.GONE);
				findViewById(R.id.view_7).setVisibility(View.GONE);
			}
			
			
			if(jsonArray.length()>7){
				joson = jsonArray.optJSONObject(7);
				findViewById(R.id.layout_8).setVisibility(View.VISIBLE);
				view_8.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_8.setText(joson.optString("Title").equals("Title") ? "" :joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_8.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_8.setVisibility(View.GONE);
					}else {
						title_8.setTextColor(getResources().getColor(R.color.white));
						title_icon_8.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_8).setVisibility(View.GONE);
				findViewById(R.id.view_8).setVisibility(View.GONE);
			}
			
			if(jsonArray.length()>8){
				joson = jsonArray.optJSONObject(8);
				findViewById(R.id.layout_9).setVisibility(View.VISIBLE);
				view_9.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_9.setText(joson.optString("Title").equals("Title") ? "" :joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_9.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_9.setVisibility(View.GONE);
					}else {
						title_9.setTextColor(getResources().getColor(R.color.white));
						title_icon_9.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_9).setVisibility(View.GONE);
				findViewById(R.id.view_9).setVisibility(View.GONE);
			}
			
			
			// Entries past index 9 are never displayed, but they stay in jsxx_JSON and are
			// included by auditMutilApply.
			if(jsonArray.length()>9){
				joson = jsonArray.optJSONObject(9);
				findViewById(R.id.layout_10).setVisibility(View.VISIBLE);
				view_10.setVisibility(View.VISIBLE);
				if(joson!=null){
					title_10.setText(joson.optString("Title").equals("Title") ? "" :joson.optString("Title"));
					if(joson.optInt("Sta") == 1){
						title_10.setTextColor(getResources().getColor(R.color.form_color));
						title_icon_10.setVisibility(View.GONE);
					}else {
						title_10.setTextColor(getResources().getColor(R.color.white));
						title_icon_10.setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.layout_10).setVisibility(View.GONE);
				findViewById(R.id.view_10).setVisibility(View.GONE);
			}
		}else{
			// This branch also hides the jsxx_line divider. The branch above never shows that
			// divider again.
			findViewById(R.id.jsxx_line).setVisibility(View.GONE);
			findViewById(R.id.jsxx_layout).setVisibility(View.GONE);
			
			findViewById(R.id.un_information).setVisibility(View.VISIBLE);
			findViewById(R.id.un_information_line).setVisibility(View.VISIBLE);
		}
	}
	
	private void auditMutilApply() {
		selectItems="";
		try {
			// If jsxx_JSON is still null, or no non-empty response has arrived, nothing is sent
			// and a toast is shown instead.
			if (jsxx_JSON != null && jsxx_JSON.length() > 0) {
				for (int j = 0; j < jsxx_JSON.length(); j++) {
					JSONObject json = jsxx_JSON.getJSONObject(j);
					// Each id is followed by a comma. For ids 12, 7 and 30 the loop builds
					// "12,7,30," and the step below trims the result to "12,7,30".
					selectItems=selectItems+""+json.optInt("id")+",";
				}
		        if(selectItems.length()>0){
		        	selectItems=selectItems.substring(0, selectItems.length()-1);
		        }
				HashMap<String, Object> formParams=new HashMap<String, Object>();
				formParams.put("id",selectItems);
				// This uses the same request code and number as the mark-as-read call in
				// goToInformation, but with State 2 and the whole id list in place of one id.
				formParams.put("State",2);
				new SyncTask(LeftMenuActivity.this, formParams, "058", 94).execute();
			} else {
				UIUtils.toast(LeftMenuActivity.this, "暂无可删除的即时消息");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.person_info:
		case R.id.user_setting:
			// A non-zero id from UIUtils opens the registration screen in mode Resource 1 and
			// closes the menu. Zero goes to the inherited login flow.
			if(UIUtils.getId()!=0){
				Intent intent = new Intent();
				intent.setClass(this, UserRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("Resource", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				toLoginActivity();
			}
			break;
		case R.id.login_or_exit:
			exitLogin(this);
			break;
		case R.id.delete:
			auditMutilApply();
			break;
		case R.id.window_close_btn:
			finish();
			break;
		case R.id.jsxx_text:
			Intent intent = new Intent();
			intent.setClass(LeftMenuActivity.this, InformationOnTimeActivity.class);
			startActivity(intent);
			finish();
			break;
		// Row containers layout_1 to layout_10 map to array indexes 0 to 9.
		case R.id.layout_1:
			goToInformation(0);
			
			break;
		case R.id.layout_2:
			goToInformation(1);
			break;
		case R.id.layout_3:
			goToInformation(2);
			break;
		case R.id.layout_4:
			goToInformation(3);
			break;
		case R.id.layout_5:
			goToInformation(4);
			break;
		case R.id.layout_6:
			goToInformation(5);
			break;
		case R.id.layout_7:
			goToInformation(6);
			break;
		case R.id.layout_8:
			goToInformation(7);
			break;
		case R.id.layout_9:
			goToInformation(8);
			break;
		case R.id.layout_10:
			goToInformation(9);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A saved UID above 0 counts as signed in. This check runs on every resume, so the list
		// and profile refresh whenever the menu returns to the foreground.
		if(preferences.getInt("UID", 0)>0){
			requestBaseList();
			Name.setVisibility(View.VISIBLE);
			Points.setVisibility(View.VISIBLE);
			findViewById(R.id.Points_Layout).setVisibility(View.VISIBLE);
			
			findViewById(R.id.jsxx_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.un_login).setVisibility(View.GONE);
			
			if(Name!=null){
				Name.setText(preferences.getString("Name", ""));
			}
			if(Points!=null){
				Points.setText(preferences.getInt("Points", 0)+"");
			}
		}else{
			Name.setVisibility(View.GONE);
			Points.setVisibility(View.GONE);
			
			findViewById(R.id.jsxx_layout).setVisibility(View.GONE);
			findViewById(R.id.un_login).setVisibility(View.VISIBLE);
			
			findViewById(R.id.jsxx_line).setVisibility(View.GONE);
			findViewById(R.id.un_information).setVisibility(View.VISIBLE);
			findViewById(R.id.un_information_line).setVisibility(View.VISIBLE);
		}
		// The avatar URL is UPDATE_URL followed by the stored image path. A null or blank path
		// falls back to the bundled default image.
		if(UIUtils.getUserImage()!=null && UIUtils.getUserImage().trim().length()>0){
			imageLoader = new ImageMiddleLoader(LeftMenuActivity.this, 1);
			imageLoader.DisplayImage(UIUtils.UPDATE_URL+UIUtils.getUserImage(), LeftMenuActivity.this, person_center_img);
		}else {
			person_center_img.setImageResource(R.drawable.person_center_img);
		}
	}
}
