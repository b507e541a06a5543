/*
 * Backs a Gallery with an in-memory list of bitmaps, plus two parallel lists of file paths and
 * file types indexed the same way. getView wraps each bitmap in a new fixed-size ImageView with
 * the styled gallery background. initPop shows one bitmap enlarged in a centred popup. delDialog
 * asks for confirmation, then removes one index from all three lists and refreshes. The three
 * lists must stay the same length and order, because deletion assumes one index names the same
 * image in each.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valrolix.platform.R;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	/**
	 * Holds the bitmaps on show; its size alone drives getCount.
	 */
	public ArrayList<Bitmap> imageData = new ArrayList<Bitmap>();
	// 保存图片的全路径
	public ArrayList<String> imageFilePath = new ArrayList<String>();;
	// 保存图片的类型
	public ArrayList<String> imageFileType= new ArrayList<String>();;

	Context mContext;
	Activity mActivity;
	Bitmap bitmap;
	ImageView imageView;
	public GalleryImageAdapter(Context mContext, Activity mActivity) {
		this.mContext = mContext;
		this.mActivity = mActivity;
	}
	
	@Override
	public int getCount() {
		return imageData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bitmap; callers read imageData to get the image.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private int selectItem;

	/**
	 * Notifies only on an actual change, so choosing the same item again causes no redraw; the
	 * starting value is 0.
	 */
	public void setSelectItem(int selectItem) {
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			if(imageData.size() == 0)
			{
				return null;
			} else {

				  TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.Gallery);
				   // Takes the first attribute of the Gallery styleable as a resource id, or 0 if
				   // it is unset, and uses it as each item's background.
				   mGalleryItemBackground = typedArray.getResourceId(0, 0);
				   bitmap = imageData.get(position);
				// 给ImageView设置Bitmap
				   imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Items are 155 by 200 pixels whatever the bitmap size, and FIT_XY stretches the
				// bitmap to fill them.
				imageView.setLayoutParams(new Gallery.LayoutParams(155, 200));
				imageView.setBackgroundResource(mGalleryItemBackground);

				return imageView;
			}
	   }
	 
	/**
	 * 生成一个Pop,展现上传的文件
	 */
	public void initPop(View v, Bitmap bitmap)
	{
		LinearLayout pv = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.camera_priview, null); // 泡泡的布局
		PopupWindow pw = new PopupWindow(mContext);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setContentView(pv); // 泡泡的布局的View
		ImageView imagePriview = (ImageView) pv.findViewById(R.id.beerImg);
		imagePriview.setImageBitmap(bitmap);

		// Integer division applies, so a 1080-pixel-wide screen gives 540 + 360 = 900 pixels; the
		// height is half the screen height.
		pw.setWidth((UIUtils.SCREEN_WIDTH / 2)	+ (UIUtils.SCREEN_WIDTH / 3)); // 泡泡的尺寸
		pw.setHeight((UIUtils.SCREEN_HEIGHT / 2));
		pw.setFocusable(true); // 泡泡里面有需要获取焦点的控件
		pw.showAtLocation(v, Gravity.CENTER, 0, 0); // 显示
	}
	
	/**
	 * 删除确认窗口
	 */
	public void delDialog( final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		builder.setMessage("确认删除该图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Removes the same index from all three lists in turn so they stay
						// aligned; an index outside the lists throws here.
						imageData.remove(index);
						imageFilePath.remove(index);
						imageFileType.remove(index);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
