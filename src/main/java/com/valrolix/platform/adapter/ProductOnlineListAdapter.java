/*
 * Lists product types, one per row, each showing its type name and up to two of its products taken
 * from the row object's "Product" array. getView fills the left cell from the first product and
 * the right cell from the second, then hides the cells the array cannot fill. Three taps are wired
 * per row: each product cell goes to toSchemeOnlineLookActivity, which opens ProductLookActivity
 * with a URL built from the product's PID and the product's JSON, and the more link opens
 * ProductOnlineMoreActivity for the whole type. The view fields are shared and rebound to each
 * newly inflated row, so they describe only the row built last.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.activity.product.ProductOnlineMoreActivity;
import com.valrolix.platform.lazyload.ImageLoader;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按产品类型分组显示产品的适配器
 *
 */
public class ProductOnlineListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Array of product-type objects, each read for PTID, PTName and a Product array; one row per
     * entry.
     */
    private JSONArray productArray;
    private Activity myActivity;
    private TextView scheme_more;//更多
    private TextView scheme_type_textview;//产品类型名称
    private TextView numb_one_product;//产品名称
    private TextView numb_one_commit_person;//提供者
    private TextView numb_one_support_num;// 访问量
    private TextView numb_one_hotline;//热线
    private TextView numb_two_hotline;//右边热线
    private TextView numb_one_updateTime;// 更新时间
    private TextView numb_two_product;//产品名称
    private TextView numb_two_commit_person;//产品提供者名称
    private TextView numb_two_support_num;// 访问量
    private TextView numb_two_updateTime;// 更新时间
    /**
     * Tap targets for the two product cells.
     */
    private LinearLayout the_one_linearlayout;
    private LinearLayout the_two_linearlayout;
    /**
     * Container of both product cells, hidden whole when a type has no products.
     */
    private LinearLayout number_one_main_linearlayout;

    private ImageView the_one_image;

    private ImageView the_two_image;

    /**
     * myActivity opens the product detail screen; context inflates rows, builds image loaders and
     * opens the more screen.
     */
    public ProductOnlineListAdapter(
            Activity myActivity,Context context,JSONArray noticeJsonArray){
        this.myActivity = myActivity;
        this.context= context;
        this.productArray = noticeJsonArray;
    }

    /**
     * One row per product type, unlike the paired rows of ProductListNewAdapter.
     */
    public int getCount() {
        return productArray.length();
    }

    /**
     * Returns the whole product-type object for the row; an index that fails is printed and null
     * is returned.
     */
    public Object getItem(int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = productArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the array; the list shows it after notifyDataSetChanged is called.
     */
    public void initAdapterSource(JSONArray jsonArray){
        this.productArray = jsonArray;
    }

    /**
     * Inflates a fresh row on every call without reusing convertView, then rebinds every view
     * field to it.
     */
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        //导入布局并赋值给convertview
        convertView=mInflater.inflate(R.layout.base_listview_product_items, null);
        scheme_more = (TextView) convertView.findViewById(R.id.scheme_more);
        scheme_type_textview = (TextView)convertView.findViewById(R.id.scheme_type_textview);
        numb_one_product = (TextView) convertView.findViewById(R.id.numb_one_product);
        //提供者
        numb_one_commit_person = (TextView) convertView.findViewById(R.id.numb_one_commit_person);
        //访问量
        numb_one_support_num = (TextView) convertView.findViewById(R.id.numb_one_support_num);
        //产品名称
        numb_two_product = (TextView) convertView.findViewById(R.id.numb_two_product);
        //提供者
        numb_two_commit_person = (TextView) convertView.findViewById(R.id.numb_two_commit_person);
        //访问量
        numb_two_support_num = (TextView) convertView.findViewById(R.id.numb_two_support_num);
        //更新时间
        numb_one_updateTime = (TextView) convertView.findViewById(R.id.numb_one_updateTime);
        //更新时间
        numb_two_updateTime = (TextView) convertView.findViewById(R.id.numb_two_updateTime);

        numb_one_hotline = (TextView) convertView.findViewById(R.id.numb_one_hotline);
        numb_two_hotline = (TextView) convertView.findViewById(R.id.numb_two_hotline);


        the_one_image = (ImageView) convertView.findViewById(R.id.the_one_image);
        the_two_image = (ImageView) convertView.findViewById(R.id.the_two_image);



        the_one_linearlayout = (LinearLayout)convertView.findViewById(R.id.the_one_linearlayout);

        the_two_linearlayout = (LinearLayout)convertView.findViewById(R.id.the_two_linearlayout);
        number_one_main_linearlayout = (LinearLayout) convertView.findViewById(R.id.number_one_main_linearlayout);


        try {
            // Final so the more link's listener can read PTID and PTName when it is tapped.
            final JSONObject jsonObject = productArray.getJSONObject(position);
            scheme_type_textview.setText(jsonObject.optString("PTName"));
            // Only the first two entries are shown here; further products are reached through the
            // more link.
            JSONArray shemeArray = jsonObject.optJSONArray("Product");
            if (shemeArray != null){
                if (shemeArray.length() > 0){
                    final  JSONObject the_one_object = shemeArray.optJSONObject(0);
                    // A JSON null comes back from optString as the text "null" and is blanked, as
                    // is each text field below.
                    numb_one_product.setText(!the_one_object.optString("Name").equals("null")? the_one_object.optString("Name") : "");
                    numb_one_commit_person.setText(!the_one_object.optString("AddUser").equals("null") ? the_one_object.optString("AddUser") : "");
                    // The view count falls back to "0" and always gets the 人浏览 suffix, e.g. a
                    // LookTime of 12 shows as 12人浏览.
                    numb_one_support_num.setText((!the_one_object.optString("LookTime").equals("null")? the_one_object.optString("LookTime") : "0") + "人浏览");
                    // The hotline line appears only when the value is neither empty nor JSON null,
                    // e.g. 123 becomes 热线：123; otherwise the view is emptied.
                    numb_one_hotline.setText((!the_one_object.optString("Hotline").equals("null")) && (!the_one_object.optString("Hotline").equals("")) ?  "热线："  + the_one_object.optString("Hotline") : "");
                    numb_one_updateTime.setText(!the_one_object.optString("UpdateDate").equals("null") ? the_one_object.optString("UpdateDate") : "");

                    // A new ImageLoader is made per cell on each getView call; the URL is
                    // UIUtils.UPDATE_URL plus the product's ImageUrl.
                    ImageLoader imageLoader = new ImageLoader(context);
                    imageLoader.DisplayImage(UIUtils.UPDATE_URL + the_one_object.optString("ImageUrl").replace('\\', '\\') , myActivity, the_one_image);

                    Log.e("-----------",UIUtils.UPDATE_URL + the_one_object.optString("ImageUrl").replace('\\', '\\'));

                    // The listener holds the product object itself, so a later swap of the
                    // adapter's array does not change what this tap opens.
                    the_one_linearlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSchemeOnlineLookActivity(the_one_object);
                        }
                    });
                }
                // The right cell is filled only when a second product exists.
                if (shemeArray.length() > 1){
                    final JSONObject jsonTwoObject = shemeArray.optJSONObject(1);
                    numb_two_product.setText(!jsonTwoObject.optString("Name").equals("null") ? jsonTwoObject.optString("Name") : "");
                    numb_two_commit_person.setText(!jsonTwoObject.optString("AddUser").equals("null") ? jsonTwoObject.optString("AddUser") : "");
                    numb_two_support_num.setText((!jsonTwoObject.optString("LookTime").equals("null") ? jsonTwoObject.optString("LookTime") : "0") + "人浏览");
                    numb_two_hotline.setText(!jsonTwoObject.optString("Hotline").equals("null") && (!jsonTwoObject.optString("Hotline").equals("")) ? "热线：" + jsonTwoObject.optString("Hotline") : "");
                    numb_two_updateTime.setText(!jsonTwoObject.optString("UpdateDate").equals("null") ? jsonTwoObject.optString("UpdateDate") : "");

                    ImageLoader imageTwoLoader = new ImageLoader(context);
                    imageTwoLoader.DisplayImage(UIUtils.UPDATE_URL + jsonTwoObject.optString("ImageUrl").replace('\\', '\\') , myActivity, the_two_image);

                    Log.e("-----------",UIUtils.UPDATE_URL + jsonTwoObject.optString("ImageUrl").replace('\\', '\\'));

                    the_two_linearlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSchemeOnlineLookActivity(jsonTwoObject);
                        }
                    });
                }


                // The count decides visibility: 0 hides both cells and their container, 1 hides
                // only the right cell, 2 or more keeps the layout's own visibility. This runs only
                // when the Product key holds an array; without it no cell is hidden.
                switch (shemeArray.length()){
                    case 0:
                        the_one_linearlayout.setVisibility(View.GONE);
                        the_two_linearlayout.setVisibility(View.GONE);
                        number_one_main_linearlayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        the_two_linearlayout.setVisibility(View.GONE);
                        break;
                }


            }
            // The more link is wired even when the type has no products, and its screen is started
            // from context rather than myActivity.
            scheme_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent noticeLook = new Intent(context, ProductOnlineMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PTID" ,jsonObject.optInt("PTID"));
                    bundle.putString("PTName", jsonObject.optString("PTName"));
                    noticeLook.putExtras(bundle);
                    context.startActivity(noticeLook);
                }
            });

        } catch (Exception e) {
        }


        // Any exception above stops the filling, and the row is returned as far as it got, with
        // nothing logged.
        return convertView;
    }

    /**
     * 跳转到产品详情页面
     * @param jsonObject
     */
    private void toSchemeOnlineLookActivity(JSONObject jsonObject){
        // optInt yields 0 when PID is missing, giving UIUtils.PRODUCT_URL followed by 0; the full
        // product JSON travels as a string under jsonObject alongside requestUrl.
        String requestUrl = UIUtils.PRODUCT_URL + jsonObject.optInt("PID");
        Intent Tologin = new Intent(myActivity, ProductLookActivity.class);
        Tologin.putExtra("requestUrl", requestUrl);
        Tologin.putExtra("jsonObject", jsonObject.toString());
        myActivity.startActivity(Tologin);
    }
}
