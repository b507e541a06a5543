/*
 * Lets the user pick several device images from the media store and hands their paths back.
 * onCreate wires the grid, the album button and the done button, then loads images once read
 * permission is held, either at once or from onRequestPermissionsResult. loadImages fills dirs and
 * shows the all-images group; showDir points shown at one group's list and refreshes the grid, and
 * showDirs offers the groups in a popup. Taps toggle paths in selected, which the done button
 * joins, and thumbnail decodes and caches small bitmaps for both the grid and the popup.
 */
package com.valrolix.platform.localpicture.imageloader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本地图片选择：按相册（文件夹）浏览手机图片，可多选，点“完成”把所选图片的绝对路径以逗号连接，
 * 放在结果 extra "img_chooser" 中返回（RESULT_OK）；返回键不选。
 */
public class MainPictureSelectActivity extends Activity {

	public static final String EXTRA_FILE_IMG_CHOOSER = "img_chooser";
	private static final String ALL = "所有图片";

	/** 相册名 -> 图片路径（第一项为所有图片） */
	private final LinkedHashMap<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();
	/**
	 * Points directly at one list inside dirs, not a copy; it starts empty, so the grid shows
	 * nothing until images load or if permission is refused.
	 */
	private List<String> shown = new ArrayList<String>();
	/**
	 * Keeps tap order, which becomes the order of the returned paths; because taps toggle, each
	 * path appears in it at most once.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Capped at 4 MiB counted in bitmap bytes; the least recently used thumbnails are dropped
	 * first.
	 */
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private TextView dirName, ok;
	private BaseAdapter gridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_select_main);
		dirName = (TextView) findViewById(R.id.picture_dir);
		ok = (TextView) findViewById(R.id.picture_ok);
		GridView grid = (GridView) findViewById(R.id.picture_grid);
		gridAdapter = new BaseAdapter() {
			public int getCount() {
				return shown.size();
			}

			public Object getItem(int position) {
				return shown.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
				}
				String path = shown.get(position);
				((ImageView) convertView.findViewById(R.id.grid_image)).setImageBitmap(thumbnail(path));
				((CheckBox) convertView.findViewById(R.id.grid_check)).setChecked(selected.contains(path));
				return convertView;
			}
		};
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = shown.get(position);
				// remove returns false when the path was not selected, so one call both unselects
				// and decides whether to add.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				((CheckBox) view.findViewById(R.id.grid_check)).setChecked(selected.contains(path));
				ok.setText("完成(" + selected.size() + ")");
			}
		});
		dirName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDirs(v);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With nothing selected, this still returns RESULT_OK with an empty string.
				StringBuilder paths = new StringBuilder();
				for (String path : selected) {
					if (paths.length() > 0) {
						paths.append(",");
					}
					paths.append(path);
				}
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_IMG_CHOOSER, paths.toString()));
				finish();
			}
		});

		// API 33 and later use the media-images permission, named as a string, and earlier
		// versions use external storage; below API 23 permission is granted at install, so loading
		// starts at once.
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A refusal leaves the grid empty, and permission is not requested again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		}
	}

	/**
	 * 从媒体库读出全部图片（新的在前），按所在文件夹分组。
	 */
	private void loadImages() {
		List<String> all = new ArrayList<String>();
		// Put in first so the LinkedHashMap keeps the all-images group at the top of the album
		// list; albums follow in the order their newest image appears.
		dirs.put(ALL, all);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String bucket = cursor.getString(1);
				// Rows without a path are left out of both the all-images group and the albums.
				if (path == null) {
					continue;
				}
				all.add(path);
				if (!dirs.containsKey(bucket)) {
					dirs.put(bucket, new ArrayList<String>());
				}
				dirs.get(bucket).add(path);
			}
			cursor.close();
		}
		showDir(ALL);
	}

	private void showDir(String name) {
		shown = dirs.get(name);
		// For example, an album with 12 images shows its name followed by （12）.
		dirName.setText(name + "（" + shown.size() + "）");
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * 相册列表弹框，点选后只显示该相册的图片。
	 */
	private void showDirs(View anchor) {
		View content = getLayoutInflater().inflate(R.layout.list_dir, null);
		// The last argument makes the popup focusable so it takes input while shown, and with
		// outside touches enabled a tap outside dismisses it.
		final PopupWindow pw = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		pw.setOutsideTouchable(true);
		// A snapshot of the keys in map order, so the popup rows match the positions used on
		// click.
		final List<String> names = new ArrayList<String>(dirs.keySet());
		ListView dirList = (ListView) content.findViewById(R.id.dir_list);
		dirList.setAdapter(new BaseAdapter() {
			public int getCount() {
				return names.size();
			}

			public Object getItem(int position) {
				return names.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.list_dir_item, parent, false);
				}
				// Each album row shows the thumbnail of its first image, which is its most
				// recently modified one because of the query order; an empty group shows none.
				List<String> images = dirs.get(names.get(position));
				((ImageView) convertView.findViewById(R.id.dir_image))
						.setImageBitmap(images.isEmpty() ? null : thumbnail(images.get(0)));
				((TextView) convertView.findViewById(R.id.dir_name)).setText(names.get(position));
				((TextView) convertView.findViewById(R.id.dir_count)).setText(images.size() + "张");
				return convertView;
			}
		});
		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDir(names.get(position));
				pw.dismiss();
			}
		});
		pw.showAsDropDown(anchor);
	}

	/**
	 * 缩略图：按约 200 像素缩小解码，并缓存。
	 */
	private Bitmap thumbnail(String path) {
		// Decoding runs synchronously on the caller, here the adapters' getView.
		Bitmap bitmap = thumbs.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// Samples by the shorter side over 200: a 3000×4000 photo gives 15, a 150-pixel image
			// gives 0, which is raised to 1, and a failed bounds read gives -1/200 = 0, also
			// raised to 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			// Files that cannot be decoded return null and are not cached, so they are tried again
			// on each call.
			if (bitmap != null) {
				thumbs.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
