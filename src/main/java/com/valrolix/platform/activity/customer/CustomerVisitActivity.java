/*
 * Records a customer visit: the user picks a customer, types the visit content and can attach
 * photos from a gallery, and a location from the inherited map and location client is added when
 * the visit is saved. The customer comes from the "mcid" and "mcname" extras or from
 * CustomerSelectActivity through onActivityResult, and is held in the static mcid, which finish
 * resets to 0. saveVisitForm validates the form and sends it as SyncTask service "071"; uploadFile
 * passes an id on to checkAndUploadFile. Map, location and upload members come from BaseActivity,
 * and lifecycle calls are forwarded to the map view.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.GalleryImageAdapter;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

/**
 * 
 * 功能描述：客户拜访
 * 
 */
public class CustomerVisitActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText Customer, VisitContent;
	/**
	 * Static, so the chosen id is shared by all instances until finish clears it; 0 means no
	 * customer, which saveVisitForm rejects.
	 */
	private static int mcid;
	private String mcname;
	private Gallery pic_gallery;
	private ImageView take_pic_btn;
	private GalleryImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_layout);
		Bundle bundle = getIntent().getExtras();
		// Extras are optional; without "mcid" the static value is kept as it is.
		if (bundle != null) {
			if (bundle.containsKey("mcid"))
				mcid = bundle.getInt("mcid");
			if (bundle.containsKey("mcname"))
				mcname = bundle.getString("mcname");
		}
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.home_btn_bfgl), 0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		initView();
		initMapData();
	}

	private void initView() {
		Customer = (EditText) findViewById(R.id.Dealer);
		// mcname is null when no extra was given, which leaves the field empty.
		Customer.setText(mcname);
		VisitContent = (EditText) findViewById(R.id.cvcontent);
		sign_address = (EditText) findViewById(R.id.sign_address);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		findViewById(R.id.select_Customer).setOnClickListener(this);
		findViewById(R.id.reset_location).setOnClickListener(this);
		findViewById(R.id.earth_world_btn).setOnClickListener(this);
		findViewById(R.id.zoom_out_btn).setOnClickListener(this);
		findViewById(R.id.zoom_in_btn).setOnClickListener(this);
		findViewById(R.id.mylocation_btn).setOnClickListener(this);
		findViewById(R.id.bar_save).setOnClickListener(this);

		pic_gallery = (Gallery) findViewById(R.id.pic_gallery);
		take_pic_btn = (ImageView) findViewById(R.id.take_pic_btn);
		adapter = new GalleryImageAdapter(this, this);
		pic_gallery.setAdapter(adapter);
		pic_gallery.setSpacing(5);
		pic_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap shows the image at that position; a long press offers deletion and returns
				// false, leaving the event unconsumed.
				adapter.initPop(arg1, adapter.imageData.get(arg2));
			}
		});
		pic_gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				adapter.delDialog(arg2);
				return false;
			}
		});
		take_pic_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isonResume = true;
				takePicture(adapter);
			}
		});
		filePar = "cvid";
		fileService = "072";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REUQEST_CODE_DEALER) {
			// The selection screen answers RESULT_OK even when nothing was picked, with an empty
			// DealerName, so this check keeps the current customer in that case.
			if (intent.hasExtra("DealerName")
					&& !intent.getStringExtra("DealerName").equals("")) {
				Customer.setText(intent.getStringExtra("DealerName"));
				mcid = intent.getIntExtra("DealerId", 0);
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view's pause, resume and destroy calls follow the activity lifecycle.
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onClick(View arg0) {
		int view_id = arg0.getId();
		switch (view_id) {
		case R.id.select_Customer:
			Intent intent = new Intent();
			intent.setClass(CustomerVisitActivity.this,
					CustomerSelectActivity.class);
			// The choice comes back in onActivityResult under REUQEST_CODE_DEALER.
			startActivityForResult(intent, REUQEST_CODE_DEALER);
			break;
		case R.id.bar_save:
			saveVisitForm();
			break;
		case R.id.earth_world_btn:
			if (mMapView.isSatellite()) {
				mMapView.setSatellite(false);
			} else {
				mMapView.setSatellite(true);
			}
			break;
		case R.id.zoom_in_btn:
			mMapController.zoomOut();
			break;
		case R.id.zoom_out_btn:
			mMapController.zoomIn();
			break;
		case R.id.mylocation_btn:
			getCurrentLocation();
			break;
		case R.id.reset_location:
			sign_address.setText(R.string.gps_getting);
			getCurrentLocation();
			break;
		default:
			break;
		}
	}

	private void saveVisitForm() {
		// Checks run in order, customer first and then content, and only the first failure is
		// shown; whitespace-only content passes the length check.
		if (mcid == 0) {
			UIUtils.toast(CustomerVisitActivity.this, R.string.error_customer_select);
		}  else if (VisitContent.getText().toString().length() == 0) {
			UIUtils.toast(CustomerVisitActivity.this, R.string.error_visit_content);
		} else {
			HashMap<String, Object> hmParams = new HashMap<String, Object>();
			hmParams.put("mcid", mcid);
			hmParams.put("cvcontent", VisitContent.getText().toString());
			hmParams.put("cpid", UIUtils.getId());
			// Coordinates come from the first source that is set: bdLocation, then
			// UIUtils.geoPoint, otherwise all three location fields are sent as empty strings.
			if (bdLocation != null) {
				hmParams.put("cvlon", bdLocation.getLongitude());
				hmParams.put("cvlat", bdLocation.getLatitude());
				// Address text starting with 正在 ("in progress") is left out, so only a finished
				// address is sent.
				if (!sign_address.getText().toString().startsWith("正在"))
					hmParams.put("cvlocation", sign_address.getText().toString());
			}else if(UIUtils.geoPoint != null){
				// geoPoint stores microdegrees, so 31234567 / 1E6 gives 31.234567.
				hmParams.put("cvlon",UIUtils.geoPoint.getLongitudeE6() / 1E6);
				hmParams.put("cvlat",UIUtils.geoPoint.getLatitudeE6() / 1E6);
				if (!sign_address.getText().toString().startsWith("正在"))
					hmParams.put("cvlocation", sign_address.getText().toString());
			}else {
				hmParams.put("cvlon", "");
				hmParams.put("cvlat","");
				hmParams.put("cvlocation","");
			}
			new SyncTask(this, hmParams, "071", 73).execute();
		}
	}
	
	@Override
	protected void getCurrentLocation() {
		// Every cached position is cleared before the client restarts, so a save made before a new
		// fix arrives sends empty coordinates rather than an earlier position.
		sign_address.setText(R.string.gps_getting);
		bdLocation = null;
		UIUtils.geoPoint = null;
		UIUtils.gpsLocation = null;
		clearOverlayItem();
		mLocClient.start();
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
	}
	
	/**
	 * Public entry that passes SRID straight to the inherited checkAndUploadFile.
	 */
	public void uploadFile(String SRID) {
		checkAndUploadFile(SRID);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Resetting the static id after closing means the next visit screen starts with no
		// customer unless its extras supply one.
		mcid = 0;
	}

}
