/*
 * Exercises the group-buy merchant's screens after logging in as family 2: code checking, trade
 * statistics, shop settings, and the menu and back key. Checking a code takes two steps. While the
 * button reads 验证 it fetches the coupon, then it reads 消费 and consumes it, and any edit to the
 * code turns it back to 验证. Assertions read both the screen and the server's stored data, so each
 * step is shown to write only what it should.
 */
package com.ixvitra.zdshsh.ui.tuangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ixvitra.zdshsh.JobTestBase;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.ui.common.SysSetActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TuanGouJobsTest extends JobTestBase {

	/** Types the code, presses the button and waits for the dialog it ends in. */
	private static AlertDialog check(TuanGouCheckActivity screen, String code) {
		// This dialog is remembered so the wait can tell a new dialog from one left by an earlier
		// step.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) screen.findViewById(R.id.tuangou_code_et);
		// The text is set only when it differs, since any edit turns the button back to 验证 and the
		// click would then verify instead of consume.
		if (!code.equals(field.getText().toString())) {
			field.setText(code);
		}
		screen.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void verifiesThenConsumesACode() {
		TuanGouCheckActivity screen = login(2);
		View root = screen.getWindow().getDecorView();
		// An empty code is rejected on the phone with a toast.
		screen.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.tuangou_code_et)).setText("100001");
		screen.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "消费".equals(text(root, R.id.btn_ok)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tuangou_info_layout).getVisibility());
		assertEquals("双人套餐", text(root, R.id.tuangou_check_name));
		assertEquals("88", text(root, R.id.tuangou_check_price));
		// Verifying alone marks nothing as used on the server.
		assertFalse(server.db.at("/coupons/0").has("usedDay"));

		AlertDialog done = check(screen, "100001");
		assertEquals("消费成功！", message(done));
		// Consuming stamps today's date in ISO form, such as year-month-day.
		assertEquals(LocalDate.now().toString(), server.db.at("/coupons/0/usedDay").asText());
		// Confirming the dialog clears the field, hides the coupon details and resets the button.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(root, R.id.tuangou_code_et).isEmpty());
		assertEquals(View.GONE, screen.findViewById(R.id.tuangou_info_layout).getVisibility());
		assertEquals("验证", text(root, R.id.btn_ok));

		((EditText) screen.findViewById(R.id.tuangou_code_et)).setText("100002");
		screen.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "消费".equals(text(root, R.id.btn_ok)));
		assertEquals("单人午餐", text(root, R.id.tuangou_check_name));
		assertEquals("35", text(root, R.id.tuangou_check_price));
		assertFalse(server.db.at("/coupons/1").has("usedDay"));
		((EditText) screen.findViewById(R.id.tuangou_code_et)).setText("10000"); // edited after verifying: verify again
		// The button turns back as soon as the text changes, without a server round trip.
		assertEquals("验证", text(root, R.id.btn_ok));
		((EditText) screen.findViewById(R.id.tuangou_code_et)).setText("100002");
		screen.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "消费".equals(text(root, R.id.btn_ok)));
		// Verifying again still consumes nothing; only the 消费 click does.
		assertFalse(server.db.at("/coupons/1").has("usedDay"));
		assertEquals("消费成功！", message(check(screen, "100002")));
		assertTrue(server.db.at("/coupons/1").has("usedDay"));
	}

	@Test
	public void unknownOrUsedCodeShowsTheServersTitle() {
		TuanGouCheckActivity screen = login(2);
		// Both failures show the title from the server's reply in the dialog.
		assertEquals("验证码不存在", message(check(screen, "999999")));
		assertEquals("该验证码已使用", message(check(screen, "100003")));
		assertEquals(View.GONE, screen.findViewById(R.id.tuangou_info_layout).getVisibility());
	}

	@Test
	public void tradeStatisticsSumConsumedCouponsByPeriodAndByDates() {
		TuanGouCheckActivity check = login(2);
		menu(check, R.id.menu_1);
		TuanGouTradeRecordActivity record = next(check);
		// Totals grow as the period widens: 88, then 88 + 35 = 123, then 123 + 88 = 211.
		assertCount(record, "1", "88.0", 1);
		record.findViewById(R.id.radio_2).performClick();
		assertCount(record, "2", "123.0", 2);
		record.findViewById(R.id.radio_3).performClick();
		assertCount(record, "3", "211.0", 2);

		LocalDate today = LocalDate.now();
		// The range from 26 days ago to 4 days ago matches the same two coupons as radio_2.
		pickDate(record, R.id.date1, today.minusDays(26));
		pickDate(record, R.id.date2, today.minusDays(4));
		record.findViewById(R.id.btn_ok).performClick();
		assertCount(record, "2", "123.0", 2);
		// Choosing a period after a date search goes back to that period's totals.
		record.findViewById(R.id.radio_1).performClick();
		assertCount(record, "1", "88.0", 1);
	}

	@Test
	public void shopSettingsShowAndSaveTheMerchant() {
		TuanGouCheckActivity check = login(2);
		menu(check, R.id.menu_2);
		TuanGouComSetActivity set = next(check);
		View root = set.getWindow().getDecorView();
		assertEquals("tuangou", text(root, R.id.user_name));
		assertEquals("示例火锅店", text(root, R.id.com_name));
		assertEquals("13800000002", text(root, R.id.com_tel));
		assertEquals("示例路2号", text(root, R.id.com_address));

		// With all three editable fields empty, the local 请输入修改内容 check is triggered.
		for (int id : new int[] { R.id.com_name, R.id.com_tel, R.id.com_address }) {
			((EditText) set.findViewById(id)).setText("");
		}
		set.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入修改内容", ShadowToast.getTextOfLatestToast());

		((EditText) set.findViewById(R.id.com_name)).setText("新火锅店");
		set.findViewById(R.id.btn_ok).performClick();
		waitForToast("修改成功");
		assertEquals("新火锅店", server.db.at("/merchants/1/title").asText());
		assertEquals("13800000002", server.db.at("/merchants/1/mobile").asText());
		assertEquals("新火锅店", AppHolder.getInstance().getUser().getTitle());
		assertEquals(2, AppHolder.getInstance().getUser().getType());
		assertTrue(set.isFinishing());
	}

	@Test
	public void eachMenuItemOpensItsScreenAndBackAsksOnceMore() {
		TuanGouCheckActivity check = login(2);
		// Each pair is a menu id and the screen class it must open.
		Object[][] items = { { R.id.menu_1, TuanGouTradeRecordActivity.class }, { R.id.menu_2, TuanGouComSetActivity.class },
				{ R.id.menu_3, SysSetActivity.class } };
		for (Object[] item : items) {
			menu(check, (Integer) item[0]);
			Activity opened = next(check);
			assertEquals(item[1], opened.getClass());
		}
		// onKeyDown returns true and consumes the first back press, which only shows a toast.
		assertTrue(check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
	}
}
