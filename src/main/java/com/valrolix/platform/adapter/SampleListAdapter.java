/*
 * Shows a String array as a plain text list whose row layout depends on Source: 1 uses
 * system_list_item and shows an edit image on the second row only, while any other value uses
 * photo_menu_list_item and hides the image. initAdapterSource swaps the array.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;

/**
 * 适配器
 *
 */
public class SampleListAdapter extends BaseAdapter{
    private String[] productArray;
    private Activity myActivity;
    private TextView tv_text;
    private ImageView tv_image;
    /**
     * Only 1 changes behaviour; every other value takes the default layout and hides the image.
     */
    private int Source = 0;//默认是0 可以设置不同的布局形式

    public SampleListAdapter(
            Activity myActivity,String[] noticeJsonArray,int Source){
        this.myActivity = myActivity;
        this.productArray = noticeJsonArray;
        this.Source = Source;
    }

    public int getCount() {
        return productArray.length;
    }

    /**
     * Returns the string directly; an index outside the array throws.
     */
    public String getItem(int position) {
        return productArray[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public void initAdapterSource(String[] jsonArray){
        this.productArray = jsonArray;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A fresh row is inflated on every call, so convertView is never reused.
        LayoutInflater mInflater = LayoutInflater.from(myActivity);
        //导入布局并赋值给convertview
        if (Source == 1){
            convertView=mInflater.inflate(R.layout.system_list_item, null);
        }else{
            convertView=mInflater.inflate(R.layout.photo_menu_list_item, null);
        }


        tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        tv_image = (ImageView) convertView.findViewById(R.id.tv_image);
        tv_text.setText(getItem(position));
        if (Source == 1){
            // Only the second row gets the edit drawable; the other rows keep whatever image the
            // layout gives.
            if (position == 1){
                tv_image.setImageResource(R.drawable.navigationbar_profile_edit);
            }
        }else{
            // With any other Source the image is removed from the layout, leaving text only.
            tv_image.setVisibility(View.GONE);
        }


        return convertView;
    }

}
