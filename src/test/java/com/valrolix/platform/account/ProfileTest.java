package com.valrolix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.UserRegisterActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;

/** J09: edit one's own profile and avatar from the side menu. */
public class ProfileTest extends AccountCase {

	@Test
	public void editOwnProfileAndTakeANewAvatar() throws Exception {
		HomeActivity home = home();
		logIn(home, "zhangwei", "123456");
		click(menu(home), R.id.user_setting);
		UserRegisterActivity reg = next(UserRegisterActivity.class);
		assertEquals("zhangwei", text(reg, R.id.UserName));
		assertEquals("张伟", text(reg, R.id.Name));
		assertFalse("no password fields when editing", shown(reg, R.id.password_layout));
		type(reg, R.id.UserName, "");
		clickExpect(reg, R.id.bar_save, R.string.error_UserName);
		type(reg, R.id.UserName, "zhangwei");
		type(reg, R.id.Name, "张伟明");
		type(reg, R.id.Email, "zwm@example.com");

		// avatar: upload → the photo menu's first row (camera) → the camera's picture
		click(reg, R.id.upload);
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] roots = windows.getViewRootNames();
		ListView menu = (ListView) windows.getRootView(roots[roots.length - 1]).findViewById(R.id.lv_dialog);
		menu.performItemClick(null, 0, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo(reg, 8, 8).getAction());

		click(reg, R.id.bar_save);
		waitUntil(reg::isFinishing);
		assertEquals(reg.getString(R.string.save_success), toast());
		JSONObject u = user("zhangwei");
		assertEquals("张伟明", u.optString("Name"));
		assertEquals("zwm@example.com", u.optString("Email"));
		assertTrue(u.optString("ImageUrl").startsWith("files/089_2_"));
		try (InputStream in = new URL(UIUtils.UPDATE_URL + u.optString("ImageUrl")).openStream()) {
			assertTrue("the server serves the avatar", in.readAllBytes().length > 0);
		}
		assertEquals("张伟明", prefs().getString("Name", ""));
	}
}
