package com.ixvitra.zdshsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import merchant.MerchantServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs each job against a fresh merchant server stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected MerchantServer server;
	private final Map<Activity, ActivityController<?>> opened = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = new MerchantServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		for (ActivityController<?> controller : opened.values()) {
			controller.destroy();
		}
		server.stop();
	}

	/** Runs the main looper, where the replies arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen starts another one, and opens that one. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return open(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen as the system would; it is destroyed after the test. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.put(controller.get(), controller);
		return controller.get();
	}

	/** Brings an opened screen back to the front, as when the screen above it closes. */
	protected void backTo(Activity activity) {
		opened.get(activity).pause().resume();
	}

	/** The rows a pull-down list shows, without its header and footer. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a list's row, as the list draws it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for the statistics screen's totals, then checks its rows. */
	protected static void assertCount(Activity screen, String num, String money, int rows) {
		View root = screen.getWindow().getDecorView();
		waitFor(() -> ("统计：" + num + "单").equals(text(root, R.id.datacount_total_num)));
		assertEquals(money, text(root, R.id.datacount_total_price));
		assertEquals(rows, ((ListView) screen.findViewById(R.id.noscrolllistview)).getAdapter().getCount());
	}

	/** Picks a date in the date field's picker. */
	protected static void pickDate(Activity screen, int field, LocalDate date) {
		screen.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !text(screen.getWindow().getDecorView(), field).isEmpty());
	}

	/** Fills in the login screen and presses 登录. */
	protected LoginActivity fillLogin(int type, String name, String password, boolean auto) {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		((RadioButton) login.findViewById(type == 1 ? R.id.login_type_waimai : R.id.login_type_tuangou)).setChecked(true);
		((CheckBox) login.findViewById(R.id.login_auto)).setChecked(auto);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in as the seeded merchant of that family and opens its home screen. */
	protected <T extends Activity> T login(int type) {
		return next(fillLogin(type, type == 1 ? "waimai" : "tuangou", "123456", false));
	}

	/** Opens the screen's drop-down menu and taps the item. */
	protected static void menu(Activity activity, int item) {
		activity.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(item).performClick();
	}
}
