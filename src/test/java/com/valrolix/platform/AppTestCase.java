/*
 * Provides the shared base for the app's Robolectric tests. A static initializer starts one
 * in-process BackendServer per JVM on a free port, unless "valrolix.server" is already set. A
 * @Before step then resets that server and the static session UIUtils holds. The helpers drive
 * screens synchronously by pumping the main looper, and read the started-activity queue one intent
 * at a time. They also reach into the server's store while holding its monitor, the same lock that
 * post, stored and add all take.
 */
package com.valrolix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.activity.UserLoginActivity;
import com.valrolix.platform.tablet.HomeActivity;
import com.valrolix.platform.tablet.LeftMenuActivity;
import com.valrolix.platform.util.UIUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Base of the app's tests: one back-end replacement per test JVM, its address handed to the app
 * through the "valrolix.server" setting before any app class reads it, and a fresh server state and
 * logged-out session for every test; then the screen and server steps the areas' tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The in-process server; null when "valrolix.server" already names one (the README's run). */
	protected static final BackendServer server;

	static {
		try {
			// Port 0 lets the system pick a free port. When the property is already set, the tests
			// use that server instead, the field stays null, and resetState skips the reset.
			server = System.getProperty("valrolix.server") == null ? BackendServer.start(0) : null;
		} catch (Exception e) {
			// Rethrowing unchecked makes a failed start abort class initialisation, so every test
			// of the run fails at once instead of running with no server.
			throw new IllegalStateException(e);
		}
		if (server != null) {
			System.setProperty("valrolix.server", "127.0.0.1:" + server.port());
		}
	}

	/** The controller of the latest home(), to bring that home to the front again. */
	protected static ActivityController<HomeActivity> homeScreen;

	@Before
	public void resetState() {
		// Each test starts from the server's fresh state; an external server is never reset, so
		// there tests see data that earlier tests wrote.
		if (server != null) {
			server.reset();
		}
		// Clears the static session in UIUtils, so a login from an earlier test in the same JVM
		// does not carry over; the two flags go back to their starting values.
		UIUtils.setId(0);
		UIUtils.setName("");
		UIUtils.setPType("");
		UIUtils.setIsSuper(0);
		UIUtils.isRequestHttp = false;
		UIUtils.isRefresh = true;
	}

	/** Logs in through the login screen, as toLoginActivity() opens it, and waits until it closes. */
	protected static void login(String userName, String password) {
		// A fresh login screen taken through create, start and resume by setup(); its finishing is
		// the sign that the login reply was handled.
		UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(screen, R.id.login_edit_account, userName);
		type(screen, R.id.login_edit_pwd, password);
		screen.findViewById(R.id.login_btn_login).performClick();
		// If the screen never finishes, the wait fails with "timed out" after 15 seconds.
		waitUntil(screen::isFinishing);
	}

	/** The text of the latest toast. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks with no toast left over, then waits for the toast with that text. */
	protected static void clickExpect(View v, String toastText) {
		// Without the reset, a matching toast from an earlier step would satisfy the wait at once.
		ShadowToast.reset();
		v.performClick();
		waitUntil(() -> toastText.equals(toast()));
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		// A 15-second deadline, so the assertion fails the test instead of letting it hang.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Robolectric runs main-looper work only when idled, so replies posted from other
			// threads are handled here; the 10 ms sleep gives those threads time to post.
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// One more idle runs whatever the step that met the condition posted after it.
		idle();
	}

	/** Runs what the main looper has queued. */
	protected static void idle() {
		// Runs only tasks already due; delayed posts need idleFor, which the splash and
		// error-screen tests use.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The app's settings ("global_variable"). */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("global_variable", Context.MODE_PRIVATE);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		// Searching from the decor view covers every view in the window.
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	protected static void type(Activity a, int id, String s) {
		type(a.getWindow().getDecorView(), id, s);
	}

	/** Chooses an item of a spinner, as a tap does. */
	protected static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position, false);
		// The idle lets the selection listener run before the test goes on, since the spinner
		// reports the change through the main looper.
		idle();
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		// Robolectric removes the intent it returns, so each started screen is seen once;
		// peekNextStartedActivity would leave it queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Drops the screens the app started so far. */
	protected static void dropStarted() {
		// The loop condition does the consuming, so the body stays empty.
		while (nextStarted() != null) {
			// dropped
		}
	}

	/** Waits until the app starts a screen (after a server reply) and returns its intent. */
	protected static Intent awaitStarted() {
		// A one-element array carries the intent out of the lambda, which can capture only
		// effectively final locals; the condition both consumes and stores it.
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = nextStarted()) != null);
		return i[0];
	}

	/** The next screen the app started, checked to be of that class. */
	protected static Intent started(Class<?> c) {
		Intent i = nextStarted();
		// A missing intent, or one with no component, compares as null, so the assertion reports
		// the expected class name instead of throwing.
		assertEquals(c.getName(), i == null || i.getComponent() == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The next screen the app started, which must be of that class, started as the system would. */
	protected static <T extends Activity> T next(Class<T> c) {
		return launch(started(c));
	}

	/** Starts the activity the intent names, the way the system would. */
	protected static <T extends Activity> T launch(Intent intent) {
		// Only the activity is returned and its controller is dropped, so that screen can't be
		// paused or resumed later.
		return AppTestCase.<T>controller(intent).get();
	}

	/** Starts the activity the intent names, as launch does, keeping its controller (to resume it later). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> controller(Intent intent) {
		try {
			// Loads the class the component names and passes the intent on, so getIntent() sees
			// its extras; setup() takes the screen through create, start and resume.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The camera the screen started for a result returns a picture of that size; the camera's intent. */
	protected static Intent photo(Activity a, int width, int height) {
		// Consumes the startActivityForResult intent, then delivers RESULT_OK with an ARGB_8888
		// bitmap in the "data" extra; receiveResult matches that intent to find its request code.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		return camera;
	}

	/** Clicks a view and starts the screen it asked for, which must be of that class. */
	protected static <T extends Activity> T open(View v, Class<T> c) {
		v.performClick();
		return next(c);
	}

	/** Clicks a visible entry of a screen and starts the screen it opens, keeping its controller. */
	protected static <T extends Activity> ActivityController<T> entry(Activity a, int id) {
		// Fails on a hidden entry, which the user could not tap.
		assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		// Earlier starts are dropped, so the intent read after the click is the one this click
		// started.
		dropStarted();
		a.findViewById(id).performClick();
		return controller(nextStarted());
	}

	/**
	 * The app's home (the screen the splash opens) once its own dashboard reply ("001") arrived, not the
	 * one an earlier home kept (it holds that user's roles); what the login and the home started is dropped.
	 */
	protected static HomeActivity home() {
		// The static field is the readiness signal: it is cleared here and expected to be non-null
		// once this home has handled its dashboard reply.
		UIUtils.JSON_FragmentHomeActivity = null;
		// Kept in homeScreen so that AccountCase.backToHome can pause and resume this same home.
		homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
		waitUntil(() -> UIUtils.JSON_FragmentHomeActivity != null);
		dropStarted();
		return homeScreen.get();
	}

	/** The home switched to its personal centre tab. */
	protected static HomeActivity centre(HomeActivity home) {
		home.findViewById(R.id.rb_personalcenter).performClick();
		// The tab switch changes fragments through posted work, so idling lets the personal centre
		// attach before callers read its views.
		idle();
		return home;
	}

	/** A new home() switched to its personal centre tab. */
	protected static HomeActivity centre() {
		return centre(home());
	}

	/** Logs in (password 123456) and opens the personal centre of a new home(). */
	protected static HomeActivity centre(String user) {
		login(user, "123456");
		return centre();
	}

	/** The side menu, from the home's title bar. */
	protected static LeftMenuActivity menu(HomeActivity home) {
		return open(home.findViewById(R.id.ivTitleBtnLeft), LeftMenuActivity.class);
	}

	/** The title bar button n places from the right end (the search or add action a screen adds). */
	protected static View titleButton(Activity a, int n) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.ivTitleBtnRighLayout);
		// Children count from the left, so n = 0 is the last child; with three buttons, n = 1
		// gives index 3 - 1 - 1 = 1.
		return g.getChildAt(g.getChildCount() - 1 - n);
	}

	/** The texts of the views ids in each data row of a list (none while it has no adapter), joined by spaces. */
	protected static List<String> rows(ListView list, int... ids) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Adapter positions include headers and footers. With one header, four entries in all and
		// one footer, i takes the values 1 and 2. The null check sits in the loop condition, so a
		// list with no adapter gives an empty result.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView asks the adapter for a new row, so rows that are off screen are
			// read too.
			View row = a.getView(i, null, list);
			StringBuilder b = new StringBuilder();
			for (int id : ids) {
				// Single spaces go only between the texts, so a single id gives its bare text.
				b.append(b.length() > 0 ? " " : "").append(text(row, id));
			}
			out.add(b.toString());
		}
		return out;
	}

	/** Waits for the list to show these texts in those views of its rows. */
	protected static void shows(ListView list, List<String> texts, int... ids) {
		// The whole list is compared on each poll, order and count included, so an extra or
		// missing row keeps the wait going until it times out.
		waitUntil(() -> texts.equals(rows(list, ids)));
	}

	/** The row view of data position p (after the header row when there is one), the list laid out on a tall screen. */
	protected static View row(ListView list, int p) {
		// An exact 480 by 8000 pixel layout places the rows as children, so child index p plus the
		// header count matches data position p as long as all rows fit in 8000 pixels.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list.getChildAt(p + list.getHeaderViewsCount());
	}

	/** Taps data row p as the user does (the list's positions count its header row). */
	protected static void tap(ListView list, int p) {
		// The id argument is 0, not the adapter's id, so item listeners that read the id get 0.
		list.performItemClick(row(list, p), p + list.getHeaderViewsCount(), 0);
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the positive button of the latest dialog (confirmation or date picker). */
	protected static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog) {
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			// The platform AlertDialog exposes its positive button; any other dialog is expected
			// to carry the app's own btn_pos view.
			d.findViewById(R.id.btn_pos).performClick();
		}
		// Runs what the click posted, such as the dismissal or the request it starts.
		idle();
	}

	/** Waits until the request behind the latest loading dialog is answered. */
	protected static void answered() {
		// No dialog at all also counts as answered, so a request that showed no dialog does not
		// block the wait.
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Sends a coded request to the server as user uid would, and returns its reply (DATA a JSON object, a JSON array or text). */
	protected static JSONObject post(String code, int uid, Object data) throws Exception {
		// Fills a BackendServer.Req by hand and hands it to server.call, with no HTTP in between.
		BackendServer.Req r = new BackendServer.Req();
		r.code = code;
		r.uid = uid;
		r.data = data.toString();
		// A JSONObject is used as it is, text starting with "{" is parsed, and anything else (a
		// JSONArray or plain text) gives an empty object; malformed "{" text throws JSONException.
		r.p = data instanceof JSONObject ? (JSONObject) data : r.data.startsWith("{") ? new JSONObject(r.data) : new JSONObject();
		// Set only for a JSONArray, null otherwise.
		r.arr = data instanceof JSONArray ? (JSONArray) data : null;
		r.store = server.store();
		// The store's monitor is held across the user lookup and the handler, as stored and add
		// hold it, so direct test access never interleaves with this call.
		synchronized (r.store) {
			r.user = r.store.user(uid);
			return server.call(code, r);
		}
	}

	/** The server's row of a table whose key equals val. */
	protected static JSONObject stored(String table, String key, Object val) {
		synchronized (server.store()) {
			return server.store().get(table, key, val);
		}
	}

	/** Adds a row to a server table, as another user or area would have written it. */
	protected static JSONObject add(String table, String idKey, JSONObject row) throws Exception {
		synchronized (server.store()) {
			return server.store().add(table, idKey, row);
		}
	}

	/** Runs the step while the app's server address points at a closed port (the server can't be reached). */
	protected static void offline(Runnable step) throws IOException {
		// Saved so that the finally block restores the real port even when the step fails.
		int port = UIUtils.BASE_PORT;
		// Port 0 asks the system for a free port; closing the socket at the end of the try leaves
		// no listener on it, so connections to that port are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			UIUtils.BASE_PORT = s.getLocalPort();
		}
		try {
			// The step must send its requests and wait for them in here, because requests sent
			// after it returns go to the real port again.
			step.run();
		} finally {
			UIUtils.BASE_PORT = port;
		}
	}

	/** A canvas that records what a chart draws on it: its texts, rectangles and arcs' sweeps. */
	public static final class Drawing extends Canvas {
		/**
		 * None of the overrides calls the superclass, so nothing is painted; each keeps only what
		 * the chart tests assert on.
		 */
		public final List<String> texts = new ArrayList<>();
		public final List<RectF> rects = new ArrayList<>();
		public final List<Float> arcs = new ArrayList<>();

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawText(String text, int start, int end, float x, float y, Paint paint) {
			// Records just the drawn range; for example, start 2 and end 5 of "abcdef" give "cde".
			texts.add(text.substring(start, end));
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			rects.add(new RectF(left, top, right, bottom));
		}

		@Override
		public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
			// Only the sweep is kept; the oval, the start angle and useCenter are dropped.
			arcs.add(sweepAngle);
		}
	}
}
