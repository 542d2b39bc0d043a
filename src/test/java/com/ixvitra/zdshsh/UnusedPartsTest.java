/*
 * Drives two components directly, each inside a LoginActivity used only as a context: a dialog
 * with two buttons, and the set-meal list adapter, whose checkbox switches an item's state on the
 * server. The adapter test first forces a refusal and then lets the server answer normally, so it
 * covers both outcomes.
 */
package com.ixvitra.zdshsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.CheckBox;

import com.ixvitra.zdshsh.dialog.TwoButtonDialog;
import com.ixvitra.zdshsh.dialog.TwoButtonOnclickListenner;
import com.ixvitra.zdshsh.entity.MenuManage;
import com.ixvitra.zdshsh.ui.waimai.adapter.WaiMaiTaoCanListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Parts no screen uses yet, each run through a short caller. */
public class UnusedPartsTest extends JobTestBase {

	@Test
	public void twoButtonDialogShowsItsTextAndCallsTheListener() {
		List<String> clicks = new ArrayList<String>();
		// LoginActivity is opened only to give the dialog a window to attach to.
		TwoButtonDialog dialog = new TwoButtonDialog(open(LoginActivity.class, null));
		dialog.setTopText("确定要删除吗？");
		dialog.SetButtonListenner(new TwoButtonOnclickListenner() {
			public void onLeftClick() {
				clicks.add("left");
			}

			public void onRightClick() {
				clicks.add("right");
			}
		});
		dialog.show();
		assertEquals("确定要删除吗？", text(dialog.getWindow().getDecorView(), R.id.dialog_text_content));
		// The buttons are clicked left then right, so the listener must record both in that order.
		dialog.findViewById(R.id.dialog_button_left).performClick();
		dialog.findViewById(R.id.dialog_button_right).performClick();
		assertEquals(Arrays.asList("left", "right"), clicks);
	}

	@Test
	public void taoCanListShowsItemsAndSwitchesThemOnTheServer() {
		MenuManage item = new MenuManage();
		item.setId("201");
		item.setName("米饭");
		item.setPrice("2");
		item.setState("1");
		WaiMaiTaoCanListAdapter adapter = new WaiMaiTaoCanListAdapter(open(LoginActivity.class, null));
		adapter.setData(Arrays.asList(item));
		// The row is built without a convertView, as a list does the first time it draws a row.
		View row = adapter.getView(0, null, null);
		assertEquals("米饭", text(row, R.id.waimai_taocan_name));
		assertEquals("2", text(row, R.id.waimai_taocan_price));
		CheckBox box = (CheckBox) row.findViewById(R.id.waimai_taocan_box);
		// State "1" shows as a checked box.
		assertTrue(box.isChecked());

		// A one-element array lets the anonymous observer change a value the test can read.
		int[] redraws = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				redraws[0]++;
			}
		});
		// A non-000 succeed makes HttpUtil throw 操作失败, so the adapter redraws once and the item's
		// state stays "1".
		server.replies.put("merSwitch", "{\"succeed\":\"001\"}"); // refused: redrawn from the unchanged state
		box.performClick();
		waitForToast("操作失败");
		assertEquals(1, redraws[0]);
		assertEquals("1", item.getState());
		// With the forced replies cleared, the server answers from its own data again.
		server.replies.clear();
		box.performClick();
		waitFor(() -> item.getState().equals("0"));
		// Both the local item and the server's stored first item of category 1 must show the new
		// state.
		assertEquals(0, server.db.at("/categories/1/minList/0/state").asInt());
		box.performClick();
		waitFor(() -> item.getState().equals("1"));
		assertEquals(1, server.db.at("/categories/1/minList/0/state").asInt());
	}
}
