/*
 * Exercises the takeaway home: the new-order notification and vibration, the order list's paging
 * and refresh, the open/closed switch, order management and detail, and each menu entry. Row 0 of
 * a pull-down list is its header and the last row its load-more footer, so order rows start at 1
 * and rows() leaves both out. A page holds 15 orders and the server has 18, so the second page
 * adds 3 and a third request hides the footer.
 */
package com.ixvitra.zdshsh.ui.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdshsh.JobTestBase;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.ui.common.SysSetActivity;
import com.ixvitra.zdshsh.ui.tuangou.TuanGouComSetActivity;
import com.tools.listviewloadmore.PullDownView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowToast;

public class WaiMaiHomeTest extends JobTestBase {

	@Test
	public void homeListsPagesRefreshesSwitchesAndAnnouncesNewOrders() {
		((ObjectNode) server.db.at("/orders/4")).put("announced", true); // the buyer's reminder
		WaiMaiHomeActivity home = login(1);
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test waits for exactly one notification before checking its title and the 3000 ms
		// vibration.
		waitFor(() -> shadowOf(notifications).size() == 1);
		ShadowNotification notification = shadowOf(shadowOf(notifications).getAllNotifications().get(0));
		assertEquals("新订单", notification.getContentTitle());
		assertEquals(3000, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		ListView list = ((PullDownView) home.findViewById(R.id.mPullDownView)).getListView();
		waitFor(() -> rows(list) == 15);
		// The first page runs from 序号 18 at row 1 down to 序号 4 at row 15, which makes 15 rows.
		assertEquals("序号：18", text(row(list, 1), R.id.waimai_xuhao));
		assertEquals("订单：W1001", text(row(list, 1), R.id.waimai_order_code));
		assertEquals("新订单", text(row(list, 1), R.id.waimai_order_state));
		assertEquals("序号：4", text(row(list, 15), R.id.waimai_xuhao));

		// The clickable footer is the first child of the adapter's last row.
		View footer = ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0);
		footer.performClick();
		waitFor(() -> rows(list) == 18);
		assertEquals("序号：1", text(row(list, 18), R.id.waimai_xuhao));
		footer.performClick(); // past the end: the footer goes, with no message
		waitFor(() -> footer.getVisibility() == View.GONE);
		assertNull(ShadowToast.getTextOfLatestToast());

		// The header's text also reports refresh progress, which is why it is kept as a TextView.
		TextView header = (TextView) ((ViewGroup) row(list, 0)).getChildAt(0);
		header.performClick();
		waitFor(() -> rows(list) == 15);
		footer.performClick(); // a refresh while the next page loads drops that page and starts again
		header.performClick();
		// The header text going back to 下拉刷新 marks the refresh as finished.
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
		// Only the first page remains after the dropped page load.
		assertEquals(15, rows(list));
		assertEquals("序号：18", text(row(list, 1), R.id.waimai_xuhao));
		footer.performClick();
		waitFor(() -> rows(list) == 18);

		TextView work = (TextView) home.findViewById(R.id.waimai_switch);
		assertEquals("营业中", work.getText().toString());
		// Each tap flips isWork on the server, and the label follows the reply.
		work.performClick();
		waitFor(() -> "休息中".equals(work.getText().toString()));
		assertEquals("0", server.db.at("/merchants/0/isWork").asText());
		work.performClick();
		waitFor(() -> "营业中".equals(work.getText().toString()));
		assertEquals("1", server.db.at("/merchants/0/isWork").asText());
	}

	@Test
	public void orderManagementListsOrdersAndOpensOne() {
		WaiMaiHomeActivity home = login(1);
		home.findViewById(R.id.waimai_order_manage_btn).performClick();
		WaiMaiOrderManageActivity manage = next(home);
		ListView list = ((PullDownView) manage.findViewById(R.id.mPullDownView)).getListView();
		waitFor(() -> rows(list) == 15);
		// Row 2 is the second order on the list, whose id is 1002.
		row(list, 2).findViewById(R.id.waimai_order_detail_btn).performClick();
		WaiMaiOrderDetailActivity detail = next(manage);
		assertEquals("1002", detail.getIntent().getStringExtra("orderId"));
		waitFor(() -> "W1002".equals(text(detail.getWindow().getDecorView(), R.id.waimai_order_code)));
	}

	@Test
	public void eachMenuItemOpensItsScreenAndBackAsksOnceMore() {
		WaiMaiHomeActivity home = login(1);
		// Each pair is a menu id and the screen class it must open; menu_5 reuses the group-buy
		// shop settings screen.
		Object[][] items = { { R.id.menu_1, WaiMaiOrderManageActivity.class }, { R.id.menu_2, _WaiMaiTaoCanManageActivity.class },
				{ R.id.menu_3, WaiMaiSuggestActivity.class }, { R.id.menu_4, WaiMaiDataCountActivity.class },
				{ R.id.menu_5, TuanGouComSetActivity.class }, { R.id.menu_6, SysSetActivity.class },
				{ R.id.menu_9, WaiMaiOrderSortManagerActivity.class } };
		for (Object[] item : items) {
			menu(home, (Integer) item[0]);
			Activity opened = next(home);
			assertEquals(item[1], opened.getClass());
		}
		// The first back press is consumed and leaves the home open.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
	}
}
