/*
 * Exercises the takeaway order detail screen against the server: what it shows for an order, which
 * buttons it offers in each status, and how accepting, finishing, cancelling, refunding, deleting
 * and asking for delivery change the order in server.db. Every test runs after the merchant login
 * and opens an order directly by its id, as its list row would. It then reads the order's status
 * back from the server. In these checks, accepting takes status 1 to 2, finishing takes 2 to 3,
 * and cancelling or refunding gives 4; a finished order can then be deleted.
 */
package com.ixvitra.zdshsh.ui.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdshsh.JobTestBase;
import com.ixvitra.zdshsh.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WaiMaiOrderDetailTest extends JobTestBase {

	@Before
	public void loginAsTakeawayMerchant() {
		login(1);
	}

	/** Opens the order as its list row does, and waits for its fields. */
	private WaiMaiOrderDetailActivity openOrder(String id) {
		WaiMaiOrderDetailActivity detail = open(WaiMaiOrderDetailActivity.class,
				new Intent().putExtra("orderId", id));
		// The server builds ordernum as W plus the id, so for id 1001 the wait ends once W1001
		// shows, after the detail reply has been applied.
		waitFor(() -> ("W" + id).equals(text(detail, R.id.waimai_order_code)));
		return detail;
	}

	private static String text(WaiMaiOrderDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * Looks an order up by its position in the server's orders list, not by its id. In the checks
	 * below, status(0) is order 1001 and status(4) is order 1005.
	 */
	private String status(int order) {
		return server.db.at("/orders/" + order + "/status").asText();
	}

	/** Presses the button and confirms the dialog it shows, when it shows one. */
	private static void press(WaiMaiOrderDetailActivity detail, int button, boolean confirm) {
		ShadowToast.reset();
		detail.findViewById(button).performClick();
		// Only buttons that ask for confirmation need this step; the positive button of the latest
		// dialog is pressed.
		if (confirm) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Each press here expects the 操作成功 toast and then expects the screen to close itself.
		waitForToast("操作成功");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void showsTheOrderAndAcceptsFinishesAndDeletesIt() {
		WaiMaiOrderDetailActivity detail = openOrder("1001");
		assertEquals("新订单", text(detail, R.id.waimai_order_state));
		// The server adds the delivery fee dPrice to the line sums, so the total of 31 includes
		// the 5 shown as 配送费.
		assertEquals("31", text(detail, R.id.total_price));
		assertEquals("配送费：5", text(detail, R.id.send_price));
		assertEquals("支付方式：货到付款", text(detail, R.id.pay_way));
		ListView lines = (ListView) detail.findViewById(R.id.noscrolllistview);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("米饭", ((TextView) row(lines, 1).findViewById(R.id.waimai_order_name)).getText().toString());
		assertEquals("4", ((TextView) row(lines, 1).findViewById(R.id.waimai_order_total)).getText().toString());
		assertEquals("接单", text(detail, R.id.btn_ok));
		// A new order offers only 接单 on btn_ok, and the delivery button stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_receive).getVisibility());
		press(detail, R.id.btn_ok, false);
		assertEquals("2", status(0));

		detail = openOrder("1001");
		// Once the order is accepted and paid on delivery, it offers 完成 plus a visible 配送 button.
		assertEquals("完成", text(detail, R.id.btn_ok));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_receive).getVisibility());
		assertEquals("配送", text(detail, R.id.btn_receive));
		press(detail, R.id.btn_ok, false);
		assertEquals("3", status(0));

		detail = openOrder("1001");
		assertEquals("删除订单", text(detail, R.id.btn_ok));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_ok).getVisibility());
		// Deleting needs the dialog confirmed. The order then leaves the server's list, so 17
		// orders remain and 1002 moves to position 0.
		press(detail, R.id.btn_ok, true);
		assertEquals(17, server.db.get("orders").size());
		assertEquals("1002", server.db.at("/orders/0/id").asText());
	}

	@Test
	public void cancelsAfterConfirmingAndRefundsByPayment() {
		WaiMaiOrderDetailActivity detail = openOrder("1001");
		assertEquals("取消订单", text(detail, R.id.btn_cancle));
		press(detail, R.id.btn_cancle, true);
		assertEquals("4", status(0));

		press(openOrder("1002"), R.id.btn_cancle, true); // paid online: cancelled as a refund
		assertEquals("4", status(1));

		// Order 1005 offers 申请退款 instead of 取消订单, and confirming it also ends in status 4.
		detail = openOrder("1005");
		assertEquals("申请退款", text(detail, R.id.btn_cancle));
		press(detail, R.id.btn_cancle, true);
		assertEquals("4", status(4));

		detail = openOrder("1003");
		assertEquals("取消订单", text(detail, R.id.btn_cancle));
		detail.findViewById(R.id.btn_cancle).performClick();
		// Declining the dialog leaves order 1003 at status 2; no toast or closing is awaited here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("2", status(2));
	}

	@Test
	public void cancellingWhileTheCourierIsUnderWayOffersToCallTheCourier() {
		WaiMaiOrderDetailActivity detail = openOrder("1004");
		assertEquals("配送中", text(detail, R.id.btn_receive));
		detail.findViewById(R.id.btn_cancle).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// For order 1004, whose courier is under way, confirming the cancel brings up a second
		// dialog with the courier's name and phone instead of cancelling. The wait ends once a
		// dialog other than the confirmation is the latest.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		AlertDialog courier = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("配送中，请联系配送员刘师傅:13700000001", shadowOf(courier).getMessage().toString());
		assertEquals("2", status(3));
		courier.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The courier dialog's positive button starts an ACTION_DIAL intent, which opens the
		// dialer with the number rather than placing a call.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000001", dial.getDataString());
	}

	@Test
	public void asksForDeliveryDialsTheCustomerAndRefreshes() {
		WaiMaiOrderDetailActivity detail = openOrder("1003");
		Button receive = (Button) detail.findViewById(R.id.btn_receive);
		assertEquals("配送", receive.getText().toString());
		receive.performClick();
		// The delivery request is only acknowledged: the button reads 待确认 and the server records
		// delivery 7 for order 1003, which sits at position 2.
		waitFor(() -> "待确认".equals(receive.getText().toString()));
		assertEquals("7", server.db.at("/orders/2/delivery").asText());

		detail.findViewById(R.id.waimai_order_phone).performClick();
		assertEquals("tel:13900000003", shadowOf(detail).getNextStartedActivity().getDataString());

		((ObjectNode) server.db.at("/orders/2")).put("status", "3");
		detail.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		waitFor(() -> "已完成".equals(text(detail, R.id.waimai_order_state)));
	}

	@Test
	public void aShopWithoutDeliveryGetsNoDeliveryButton() {
		((ObjectNode) server.db.at("/merchants/0")).put("isReceive", "1");
		login(1);
		WaiMaiOrderDetailActivity detail = openOrder("1003");
		assertEquals("完成", text(detail, R.id.btn_ok));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_receive).getVisibility());
	}
}
