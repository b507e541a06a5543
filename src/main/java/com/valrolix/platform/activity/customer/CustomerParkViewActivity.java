/*
 * Shows one market's details, read from a JSON string passed in the launch extras. When the record
 * has a positive longitude, it also marks the position on the map inherited from BaseActivity.
 * onCreate binds the text views and runs the map setup before parsing the JSON, so
 * initInspectOperateProcessInfo can place a marker straight away through singlePersonLocation,
 * which clears existing overlays first. Lifecycle callbacks are forwarded to the map view, and the
 * buttons zoom the map and toggle satellite mode.
 */
package com.valrolix.platform.activity.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrolix.platform.R;
import com.valrolix.platform.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场对应的信息
 * */
public class CustomerParkViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView maname;
    private TextView xzqy;
    private TextView address;
    private TextView matotal;
    private TextView matype;

    // 地图相关
    private GeoPoint geoPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maket_view_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.commen_info), 0, true);
        getActivityHelper().setActionNullBarIconButton(0, R.string.description_home, 0, "");
        initView();
        // Runs before the extras are read, so the map setup is done before a marker may be placed.
        initMapData();

        Bundle bundle = getIntent().getExtras();
        // Without a JsonString extra the views stay empty; a JSON parse error is only logged.
        if (bundle.containsKey("JsonString")) {
            String mcname = bundle.getString("JsonString");
            try {
                baseJsonObject = new JSONObject(mcname);
                initInspectOperateProcessInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        maname = (TextView) findViewById(R.id.maname);
        xzqy = (TextView) findViewById(R.id.xzqy);
        matype = (TextView) findViewById(R.id.matype);
        address = (TextView) findViewById(R.id.address);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        matotal = (TextView) findViewById(R.id.matotal);

        findViewById(R.id.earth_world_btn).setOnClickListener(this);
        findViewById(R.id.zoom_out_btn).setOnClickListener(this);
        findViewById(R.id.zoom_in_btn).setOnClickListener(this);

    }

    private void initInspectOperateProcessInfo() {
        maname.setText(baseJsonObject.optString("maname"));
        xzqy.setText(baseJsonObject.optString("Province") + baseJsonObject.optString("City") + baseJsonObject.optString("District"));
        address.setText(baseJsonObject.optString("maddress"));
        matype.setText(baseJsonObject.optString("matype"));
        matotal.setText(baseJsonObject.optString("matotal"));

        // A missing or non-positive longitude skips the map entirely; latitude is not checked.
        if (baseJsonObject.has("lon") && baseJsonObject.optDouble("lon") > 0) {
            // Degrees are scaled to integer millionths for GeoPoint, truncating the rest: a
            // latitude of 31.2304 becomes 31230400.
            geoPoint = new GeoPoint((int) (baseJsonObject.optDouble("lat") * 1E6),
                    (int) (baseJsonObject.optDouble("lon") * 1E6));
            singlePersonLocation(baseJsonObject.optString("maname"));
        }
    }

    private JSONObject baseJsonObject;
    //设置地图定位
    private void singlePersonLocation(String AddressType) {
        // Replaces whatever was on the map with a single marker titled by the market name and
        // address and labelled with the given text, then centres the map on it.
        if (geoPoint != null) {
            clearOverlayItem();
            List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
            OverlayItem item1 = new OverlayItem(geoPoint,
                    baseJsonObject.optString("maname"),
                    baseJsonObject.optString("maddress"));
            item1.setMarker(initOperatePopiLabel(AddressType));
            mGeoList.add(item1);
            myItemizedOverlay.addItem(mGeoList);
            mMapController.animateTo(geoPoint);
            mMapView.refresh();
        }
    }

    @Override
    protected void clearOverlayItem() {
        super.clearOverlayItem();
        myItemizedOverlay.removeAll();
        mMapView.refresh();
        // Clearing all overlays also removes the item overlay, so it is added back at once;
        // otherwise later addItem calls would not be drawn.
        mMapView.getOverlays().clear();
        mMapView.refresh();
        mMapView.getOverlays().add(myItemizedOverlay);
        mMapView.refresh();
    }

    /**
     * The map view is resumed, paused and destroyed in step with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.destroy();
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.zoom_in_btn:
                mMapController.zoomOut();
                break;

            case R.id.zoom_out_btn:
                mMapController.zoomIn();
                break;

            case R.id.earth_world_btn:
                // Each press flips between satellite and normal view.
                if (mMapView.isSatellite()) {
                    mMapView.setSatellite(false);
                } else {
                    mMapView.setSatellite(true);
                }
                break;
            default:
                break;
        }
    }
}
