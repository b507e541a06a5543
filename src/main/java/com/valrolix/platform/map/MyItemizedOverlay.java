/*
 * Map overlay that shows a balloon popup for a tapped marker. onTap(int) inflates the popup once
 * and then reuses it. It fills in the marker's title and snippet and a date from UIUtils.jsonArray
 * at the same index, then anchors the popup at the marker's point. A tap anywhere else on the map,
 * or the close button, removes the popup and clears mPopView so the next marker tap builds it
 * again.
 */
package com.valrolix.platform.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrolix.platform.R;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * @desc 在地图上覆盖的图标
 * 
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem>
{

    public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
    private Activity personLocationActivity = null;
    Toast mToast = null;
    /**
     * Shared popup view: null means nothing is shown, and it is reset to null whenever it is
     * removed from the map.
     */
    private LinearLayout mPopView = null;
    private ImageView balloon_close = null;
    private MapView mMapView;

    public MyItemizedOverlay(Drawable maker, Activity context, MapView mapview)
    {
        super(maker, mapview);
        personLocationActivity = context;
        mMapView = mapview;
    }

    /**
     * 点击图标时显示弹出框
     * @param i 被点击图标的序号
     */
    protected boolean onTap(int i)
    {
        // 地标弹出框初始化
        if (mPopView == null)
            mPopView = (LinearLayout) View.inflate(personLocationActivity, R.layout.balloon_overlay, null);

        TextView title = (TextView) mPopView.findViewById(R.id.balloon_item_title);
        TextView content = (TextView) mPopView.findViewById(R.id.balloon_item_snippet);
        LinearLayout layout= (LinearLayout) mPopView.findViewById(R.id.date_layout);
        TextView balloon_item_date = (TextView) mPopView.findViewById(R.id.balloon_item_date);
        ImageView date_line = (ImageView) mPopView.findViewById(R.id.date_line);
        balloon_close = (ImageView)mPopView.findViewById(R.id.balloon_close);
        
        // Closing removes the view and nulls it, so the next tap inflates a fresh layout.
        balloon_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.removeView(mPopView);
				mPopView = null;
			}
		});
        
        title.setText(this.getItem(i).getTitle());
        content.setText(this.getItem(i).getSnippet());
        try {
			// Uses index i into UIUtils.jsonArray, so its entries must line up with the overlay
			// items. If the array is null, the date row and its line are hidden. An index with no
			// entry throws a JSONException that is only printed, so the date row stays as it was.
			if (UIUtils.jsonArray != null && UIUtils.jsonArray.getJSONObject(i) != null) {
				balloon_item_date.setText(UIUtils.jsonArray.getJSONObject(i).getString("CreateDate"));
			} else {
				layout.setVisibility(View.GONE);
				date_line.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        		
        // 将弹出框添加到地图上
        mMapView.addView(mPopView,
                            new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, this
                                .getItem(i).getPoint(), MapView.LayoutParams.BOTTOM_CENTER));

        // Returning true consumes the marker tap.
        return true;
    }

    public boolean onTap(GeoPoint pt, MapView mapView)
    {
        // 删除弹出的pop
        if (mPopView != null)
        {
            // Any map tap closes an open popup before the base class handles the tap.
            removeView();
        }
        super.onTap(pt, mapView);
        // Returns false so the map still processes the tap.
        return false;
    }

    private void removeView()
    {
        mMapView.removeView(mPopView);
        mPopView = null;
    }

}
