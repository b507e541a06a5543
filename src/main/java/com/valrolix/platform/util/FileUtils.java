package com.valrolix.platform.util;

import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 打开下载到本地的文件
 */
public class FileUtils {

	/** 扩展名与 MIME 类型对照表 */
	private static final String[][] MIME_TYPES = {
			{ ".pdf", "application/pdf" }, { ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".txt", "text/plain" }, { ".htm", "text/html" }, { ".html", "text/html" },
			{ ".jpg", "image/jpeg" }, { ".jpeg", "image/jpeg" }, { ".png", "image/png" },
			{ ".gif", "image/gif" }, { ".bmp", "image/bmp" },
			{ ".mp3", "audio/mpeg" }, { ".amr", "audio/amr" }, { ".wav", "audio/x-wav" },
			{ ".mp4", "video/mp4" }, { ".3gp", "video/3gpp" }, { ".avi", "video/x-msvideo" },
			{ ".zip", "application/zip" }, { ".rar", "application/x-rar-compressed" },
			{ ".apk", "application/vnd.android.package-archive" } };

	/**
	 * 用能查看该类型的应用打开文件。API 24 起 Intent 里不能带 file:// 地址，
	 * 所以文件经由下面的 Provider 以 content:// 地址交出，并授予读权限。
	 */
	public static void openFile(String filePath, Context context) {
		// The URI path is the absolute file path itself, for example /sdcard/valrolix/a.pdf. This
		// lets the Provider reopen it with uri.getPath() without any mapping table.
		Uri uri = new Uri.Builder().scheme("content")
				.authority(context.getPackageName() + ".files")
				.path(new File(filePath).getAbsolutePath()).build();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, getMimeType(filePath));
		// The read grant lets the receiving app open the URI through the Provider. NEW_TASK lets
		// the launch work when context is not an Activity.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no app handles the resolved MIME type, the user sees a toast instead of the app
			// crashing.
			UIUtils.toast(context, "没有可以打开该文件的应用");
		}
	}

	/** 由扩展名得到 MIME 类型，未知扩展名为任意类型 */
	static String getMimeType(String filePath) {
		// Lower-casing makes the match case-insensitive, so "REPORT.PDF" gives application/pdf.
		// The first suffix in table order wins. "a.html" still maps correctly because ".htm" is
		// not a suffix of it.
		String name = filePath.toLowerCase();
		for (String[] type : MIME_TYPES) {
			if (name.endsWith(type[0])) {
				return type[1];
			}
		}
		// An unknown or missing extension falls back to the wildcard type, so any app accepting
		// that type may be offered.
		return "*/*";
	}

	/**
	 * 只读地交出 openFile 给出的文件（清单中 authorities 为 包名 + ".files"，不导出，按 Intent 授权）
	 */
	public static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// There is nothing to initialise, because all needed state is the path carried in each
			// URI.
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The requested mode is ignored, so every descriptor handed out is read-only. A
			// missing file raises FileNotFoundException to the caller.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return getMimeType(uri.getPath());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only opening and type lookup are supported. Query and insert return null, and delete
			// and update report zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
