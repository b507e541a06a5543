/*
 * Tests the profile editor, which is the register screen reopened in edit mode from the side
 * menu's settings entry for the logged-in user. One test changes the avatar through the photo
 * menu's camera row and the other through its album row. The album row opens a picture-select
 * screen fed by a stand-alone media provider. Saving uploads the picture, and the server's record
 * then holds a path under files/. The first test fetches that path over HTTP from
 * UIUtils.UPDATE_URL.
 */
package com.valrolix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.UserRegisterActivity;
import com.valrolix.platform.localpicture.imageloader.MainPictureSelectActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Edit one's own profile and avatar (camera or album) from the side menu. */
public class ProfileTest extends AccountCase {

	@Test
	public void editOwnProfileAndTakeANewAvatar() throws Exception {
		HomeActivity home = home();
		logIn(home, "zhangwei", "123456");
		click(menu(home), R.id.user_setting);
		UserRegisterActivity reg = next(UserRegisterActivity.class);
		assertEquals("zhangwei", text(reg, R.id.UserName));
		assertEquals("张伟", text(reg, R.id.Name));
		// In edit mode the password block is hidden, so only the profile fields are validated.
		assertFalse("no password fields when editing", shown(reg, R.id.password_layout));
		type(reg, R.id.UserName, "");
		clickExpect(reg, R.id.bar_save, R.string.error_UserName);
		type(reg, R.id.UserName, "zhangwei");
		type(reg, R.id.Name, "张伟明");
		type(reg, R.id.Email, "zwm@example.com");

		// avatar: upload → the photo menu's first row (camera) → the camera's picture
		click(reg, R.id.upload);
		// The photo menu lives in its own window, outside the activity's view tree. The last root
		// view registered is taken as that menu.
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] roots = windows.getViewRootNames();
		ListView menu = (ListView) windows.getRootView(roots[roots.length - 1]).findViewById(R.id.lv_dialog);
		menu.performItemClick(null, 0, 0);
		// An image-capture action confirms that row 0 is the camera entry.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo(reg, 8, 8).getAction());

		click(reg, R.id.bar_save);
		waitUntil(reg::isFinishing);
		// The toast is read only after the screen finishes, because the same save reply raises
		// both.
		assertEquals(reg.getString(R.string.save_success), toast());
		JSONObject u = user("zhangwei");
		assertEquals("张伟明", u.optString("Name"));
		assertEquals("zwm@example.com", u.optString("Email"));
		// Only the prefix is fixed; the rest of the stored name changes with each upload.
		assertTrue(u.optString("ImageUrl").startsWith("files/089_2_"));
		// Reading actual bytes shows the file itself reached the server, not just the record's
		// path.
		try (InputStream in = new URL(UIUtils.UPDATE_URL + u.optString("ImageUrl")).openStream()) {
			assertTrue("the server serves the avatar", in.readAllBytes().length > 0);
		}
		// The edited name is also written to the local preferences that the app keeps for the
		// logged-in user.
		assertEquals("张伟明", prefs().getString("Name", ""));
	}

	@Test
	public void pickTheAvatarFromTheAlbum() throws Exception {
		// A real 8×8 JPEG is written to the cache directory so both the album and the upload have
		// a decodable file.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// the phone's media library holds one picture
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
				// The single row fills the requested columns in order: path first, folder second.
				// MatrixCursor.addRow throws unless the projection has exactly two columns, so the
				// album must ask for exactly these two.
				MatrixCursor c = new MatrixCursor(projection);
				c.addRow(new Object[] { picture.getAbsolutePath(), "Camera" });
				return c;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		// Granting the media permission beforehand lets the album query without a permission
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
		HomeActivity home = home();
		logIn(home, "zhangwei", "123456");
		click(menu(home), R.id.user_setting);
		UserRegisterActivity reg = next(UserRegisterActivity.class);

		// avatar: upload → the photo menu's second row (album) → pick the picture → 完成
		click(reg, R.id.upload);
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] roots = windows.getViewRootNames();
		((ListView) windows.getRootView(roots[roots.length - 1]).findViewById(R.id.lv_dialog)).performItemClick(null, 1, 0);
		// The album is started for result and Robolectric does not launch it. The test builds it
		// from that same intent so the result can later be matched to the request.
		Intent ask = shadowOf(reg).getNextStartedActivityForResult().intent;
		MainPictureSelectActivity album = Robolectric.buildActivity(MainPictureSelectActivity.class, ask).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.picture_grid);
		// A cell view from the grid's own adapter is passed to select the first and only picture.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		click(album, R.id.picture_ok);
		// The chosen file's path travels back under the img_chooser extra.
		assertEquals(picture.getAbsolutePath(), shadowOf(album).getResultIntent().getStringExtra("img_chooser"));
		// The result is delivered by hand, and must arrive before saving so the upload includes
		// the picture.
		shadowOf(reg).receiveResult(ask, Activity.RESULT_OK, shadowOf(album).getResultIntent());

		click(reg, R.id.bar_save);
		waitUntil(reg::isFinishing);
		assertTrue(user("zhangwei").optString("ImageUrl").startsWith("files/089_2_"));
	}
}
