/*
 * Shows a JSONArray of uploaded scheme files, one per row: title, company name, view count,
 * uploader, the first ten characters of the creation time, a new marker and an icon picked from
 * the file type. The array can be replaced and read back through setListSource and getListSource.
 * Rows get no tap handling here, and each getView inflates a fresh row and rebinds the shared view
 * fields to it.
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
import com.valrolix.platform.util.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSchemeListAdapter extends BaseAdapter{
    private JSONArray noticeJsonArray;
    /**
     * Both activity fields hold the same object passed to the constructor; baseActivity is the one
     * used to inflate rows.
     */
    private BaseActivity baseActivity;
    private TextView share_file_name;//方案名称
    private Activity schemeOnlineMoreActivity;
    private TextView dtimes;//上传企业
    private TextView vtimes;// 访问量
    private TextView add_time;// 添加时间
    private ImageView new_file_icon;
    private TextView commit_person;//提供者
    private ImageView upload_file_icon;

    public ProductSchemeListAdapter(
            BaseActivity context, JSONArray noticeJsonArray){
        this.baseActivity = context;
        this.schemeOnlineMoreActivity = context;
        this.noticeJsonArray = noticeJsonArray;
    }

    public int getCount() {
        return noticeJsonArray.length();
    }


    /**
     * 给适配器设置source
     * @param noticeJsonArray
     */
    public void setListSource(JSONArray noticeJsonArray){
        // Replacing the array does not redraw; the list shows the new entries after
        // notifyDataSetChanged is called.
        this.noticeJsonArray = noticeJsonArray;
    }


    /**
     * 获得适配器的Source数据
     * @return
     */
    public JSONArray getListSource(){
        // Returns the held array itself, so edits made through it show in the list after the next
        // redraw.
        return this.noticeJsonArray;
    }


    /**
     * Returns the row's JSON object; an index that fails is printed and null is returned.
     */
    public Object getItem(int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = noticeJsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(baseActivity);
        //导入布局并赋值给convertview
        convertView=mInflater.inflate(R.layout.base_listview_productscheme_items, null);

        share_file_name = (TextView) convertView.findViewById(R.id.share_file_name);
        //上传企业
        dtimes = (TextView) convertView.findViewById(R.id.dtimes);
        //访问量
        vtimes = (TextView) convertView.findViewById(R.id.vtimes);
        add_time = (TextView) convertView.findViewById(R.id.add_time);
        //上传者
        commit_person = (TextView) convertView.findViewById(R.id.commit_person);

        upload_file_icon = (ImageView)convertView.findViewById(R.id.upload_file_icon);
        new_file_icon = (ImageView)convertView.findViewById(R.id.new_file_icon);
        // The row object is read with optJSONObject and no try block, unlike getItem.
        final JSONObject jsonObject = noticeJsonArray.optJSONObject(position);

        share_file_name.setText(jsonObject.optString("Title"));
        dtimes.setText(jsonObject.optString("spname"));
        // VTimes is read as a number, so a missing value shows 0.
        vtimes.setText(jsonObject.optInt("VTimes") +"");
        commit_person.setText(jsonObject.optString("NAME"));
        // Keeps the first ten characters of created_at; the value must be at least ten characters
        // long, since a shorter one makes substring throw out of getView.
        add_time.setText(jsonObject.optString("created_at").substring(0,10));
        // Only an NFlag of exactly 1 shows the new marker; otherwise GONE also removes its space.
        if (jsonObject.optInt("NFlag") == 1){
            new_file_icon.setVisibility(View.VISIBLE);
        }else{
            new_file_icon.setVisibility(View.GONE);
        }

        // The file type is matched by prefix, so a value like docx still picks the word icon; any
        // other type keeps the icon the layout sets.
        if (jsonObject.optString("SType").startsWith("pdf")){
            upload_file_icon.setImageResource(R.drawable.pdf);
        }else if (jsonObject.optString("SType").startsWith("doc")){
            upload_file_icon.setImageResource(R.drawable.word);
        }else if (jsonObject.optString("SType").startsWith("ppt")){
            upload_file_icon.setImageResource(R.drawable.ppt);
        }else if (jsonObject.optString("SType").startsWith("flv")||jsonObject.optString("SType").startsWith("mp4")){
            upload_file_icon.setImageResource(R.drawable.video);
        }

        return convertView;
    }
}
