/*
 * Shows a JSONArray of products two per list row: getCount halves the array length rounding up,
 * and getView for row position fills the left cell from item position*2 and the right cell from
 * item position*2+1. Each cell shows a title, a shortened profile, support and praise counts and
 * an image. A tap on a cell hands that item to toSchemeOnlineLookActivity, which opens
 * ProductSchemeManageActivity. The view fields are shared instance state, rebound to the newly
 * inflated row on every getView call, so they only point at the row built last.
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
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.scheme.ProductSchemeManageActivity;
import com.valrolix.platform.lazyload.ImageFullLoader;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适配器
 *
 */
public class ProductListNewAdapter extends BaseAdapter{
    private Context context;
    /**
     * Flat array of product objects; row r reads entries 2r and 2r+1.
     */
    private JSONArray productArray;
    private Activity myActivity;


    /**
     * Left-cell views; reassigned on each getView call, so they hold the latest row's views only.
     */
    private TextView numb_one_product;//产品名称

    private TextView numb_one_baseInfo;//基本信息


    private TextView numb_one_zan_num;// 点赞数

    private TextView numb_one_support_num;//支持数目

    private ImageView the_one_image;



    /**
     * Right-cell views, rebound the same way as the left ones.
     */
    private TextView numb_two_product;//产品名称

    private TextView numb_two_baseInfo;//基本信息


    private TextView numb_two_zan_num;// 点赞数

    private TextView numb_two_support_num;//支持数目

    private ImageView the_two_image;


    /**
     * myActivity starts the next screen and is passed to image loading; context inflates rows and
     * builds the image loaders.
     */
    public ProductListNewAdapter(
            Activity myActivity,
            Context context,JSONArray noticeJsonArray){
        this.myActivity = myActivity;
        this.context= context;
        this.productArray = noticeJsonArray;
    }

    // 每行显示两个产品
    public int getCount() {
        // Example: 5 products give 5/2 + 1 = 3 rows, the last with only a left cell; 4 products
        // give 2 rows; an empty array gives 0.
        if (productArray.length() % 2 == 0){
            return productArray.length()/2;
        }else{
            return productArray.length()/2 + 1;
        }
    }

    /**
     * Indexes the flat array directly, not by row; an index that fails is printed and null is
     * returned.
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
     * Only swaps the array; the list shows the new entries after notifyDataSetChanged is called.
     */
    public void initAdapterSource(JSONArray jsonArray){
        this.productArray = jsonArray;
    }

    /**
     * Inflates a new row on every call, so the passed convertView is never reused, then looks up
     * both cells' views and fills them.
     */
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        //导入布局并赋值给convertview
        convertView=mInflater.inflate(R.layout.base_listview_new_produc_items, null);
        numb_one_product = (TextView) convertView.findViewById(R.id.numb_one_product);
        numb_one_baseInfo = (TextView) convertView.findViewById(R.id.numb_one_baseInfo);
        numb_one_support_num = (TextView) convertView.findViewById(R.id.numb_one_support_num);
        numb_one_zan_num = (TextView) convertView.findViewById(R.id.numb_one_zan_num);

        the_one_image = (ImageView)convertView.findViewById(R.id.the_one_image);

        numb_two_product = (TextView) convertView.findViewById(R.id.numb_two_product);
        numb_two_baseInfo = (TextView) convertView.findViewById(R.id.numb_two_baseInfo);
        numb_two_support_num = (TextView) convertView.findViewById(R.id.numb_two_support_num);
        numb_two_zan_num = (TextView) convertView.findViewById(R.id.numb_two_zan_num);

        the_two_image = (ImageView)convertView.findViewById(R.id.the_two_image);




        try {
            JSONObject the_one_object;
            Log.e("position * 2",position * 2 + "");
            // Within getCount, position*2 stays below the array length: with 5 items the last row,
            // 2, reads index 4.
            if (productArray.length() >= position * 2 ){
                convertView.findViewById(R.id.one_linearlayout).setVisibility(View.VISIBLE);
                the_one_object= productArray.getJSONObject(position * 2);
                // Android's org.json optString returns the text "null" for a JSON null, which is
                // swapped for a placeholder here; a missing key yields an empty string and is
                // shown as is.
                numb_one_product.setText(!the_one_object.optString("Title").equals("null")? the_one_object.optString("Title") : "尚未上传产品基本信息");
                String BaseInfo;
                if (!the_one_object.optString("Profile").equals("null")){
                    BaseInfo = the_one_object.optString("Profile");
                }else{
                    BaseInfo = "";
                }

                // Profiles over 30 characters keep their first 29 plus four dots: a 40-character
                // profile shows 29 characters and "...."; one of exactly 30 stays whole.
                if (BaseInfo.length() > 30){
                    BaseInfo = BaseInfo.substring(0, 29) + "....";
                }
                numb_one_baseInfo.setText(BaseInfo);
                // Support and praise counts fall back to "0" only when the value is JSON null.
                numb_one_support_num.setText(!the_one_object.optString("supportCount").equals("null")? the_one_object.optString("supportCount") : "0" + "");
                numb_one_zan_num.setText(!the_one_object.optString("PraiseTime").equals("null")? the_one_object.optString("PraiseTime") : "0" + "");

                ImageFullLoader imageLoader = new ImageFullLoader(context,2);
                // The image address is UIUtils.UPDATE_URL followed by the item's ImageUrl; a
                // missing ImageUrl leaves the bare prefix.
                imageLoader.DisplayImage(UIUtils.UPDATE_URL + the_one_object.optString("ImageUrl").replace('\\', '\\'), myActivity, the_one_image);
                convertView.findViewById(R.id.the_one_linearlayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the array again when tapped, so it uses whatever
                        // array the adapter holds at that moment.
                        toSchemeOnlineLookActivity(productArray.optJSONObject(position * 2));
                    }
                });

            }else{
                // INVISIBLE keeps the slot's space in the layout while showing nothing.
                convertView.findViewById(R.id.one_linearlayout).setVisibility(View.INVISIBLE);
            }


            JSONObject the_two_object;
            Log.e("position * 2 + 1:",(position * 2 + 1)+"");
            // The right cell exists only when index position*2+1 is in range: with 5 items, row 2
            // would need index 5, so its right slot stays empty.
            if (productArray.length() > position * 2 + 1){
                convertView.findViewById(R.id.two_linearlayout).setVisibility(View.VISIBLE);
                the_two_object = productArray.getJSONObject(position * 2 + 1);
                numb_two_product.setText(!the_two_object.optString("Title").equals("null")? the_two_object.optString("Title") : "尚未上传产品基本信息");
                String BaseTwoInfo;
                if (!the_two_object.optString("Profile").equals("null")){
                    BaseTwoInfo = the_two_object.optString("Profile");
                }else{
                    BaseTwoInfo = "";
                }

                if (BaseTwoInfo.length() > 30){
                    BaseTwoInfo = BaseTwoInfo.substring(0, 29) + "....";
                }

                numb_two_baseInfo.setText(BaseTwoInfo);
                numb_two_support_num.setText(!the_two_object.optString("supportCount").equals("null")? the_two_object.optString("supportCount") : "0" + "");
                numb_two_zan_num.setText(!the_two_object.optString("PraiseTime").equals("null")? the_two_object.optString("PraiseTime") : "0" + "");
                ImageFullLoader imageTwoLoader = new ImageFullLoader(context,2);
                imageTwoLoader.DisplayImage(UIUtils.UPDATE_URL + the_two_object.optString("ImageUrl").replace('\\', '\\'), myActivity, the_two_image);
                convertView.findViewById(R.id.the_two_linearlayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSchemeOnlineLookActivity(productArray.optJSONObject(position * 2 + 1));
                    }
                });
            }else{
                // INVISIBLE keeps the empty slot's space, so a lone left cell keeps its usual
                // place.
                convertView.findViewById(R.id.two_linearlayout).setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }


        // Any exception above stops the filling, and the row is returned as far as it got, with
        // nothing logged.
        return convertView;
    }


    /**
     * 跳转到产品方案页面
     * @param jsonObject
     */
    private void toSchemeOnlineLookActivity(JSONObject jsonObject){
        // optInt gives 0 for a missing or non-numeric SPID, so such items ignore the tap; the SPID
        // is sent under the key STID and the title under STName.
        if (jsonObject.optInt("SPID") > 0){
            Intent noticeLook = new Intent(myActivity, ProductSchemeManageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("STID" ,jsonObject.optInt("SPID"));
            bundle.putString("STName", jsonObject.optString("Title"));
            noticeLook.putExtras(bundle);
            myActivity.startActivity(noticeLook);
        }
    }
}
