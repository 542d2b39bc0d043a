/*
 * Drives the takeaway menu screens against the server: loading the set-meal list, switching a dish
 * on and off, deleting and editing a dish, adding a dish after picking its category, and adding
 * and editing categories. Each test logs in as merchant 1 and walks from the home screen through
 * each started screen with next(). It then checks both what the views show and what server.db
 * holds. Failure paths are forced by putting a fixed body for one act in server.replies and
 * clearing it before the retry, so the retry goes through the server's usual handling.
 */
package com.ixvitra.zdshsh.ui.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixvitra.zdshsh.JobTestBase;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.entity.OrderCategoryItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WaiMaiMenuManageTest extends JobTestBase {

	/**
	 * Waits until the category list reports two groups, then hands back its adapter. Both the wait
	 * and the return read the adapter from the list itself rather than a reference taken earlier,
	 * so the caller gets whatever adapter the list holds once both groups show.
	 */
	private static ExpandableListAdapter loaded(_WaiMaiTaoCanManageActivity taocan) {
		ExpandableListView list = (ExpandableListView) taocan.findViewById(R.id.order_category_list);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		return list.getExpandableListAdapter();
	}

	private static View dishRow(ExpandableListAdapter adapter, int group, int dish) {
		// The child view for dish n sits at child position n + 1, while dish() reads the item at
		// position n, so dishRow(adapter, 0, 0) and dish(adapter, 0, 0) both refer to the first
		// dish. A group's child count is therefore one more than its dishes.
		return adapter.getChildView(group, dish + 1, false, null, null);
	}

	private static OrderCategoryItem dish(ExpandableListAdapter adapter, int group, int dish) {
		return (OrderCategoryItem) adapter.getChild(group, dish);
	}

	private static void fill(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Resetting the toast shadow first means waitForToast can match only a toast raised by this
	 * click, not one left over from an earlier step.
	 */
	private static void pressAndWaitForToast(View button, String toast) {
		ShadowToast.reset();
		button.performClick();
		waitForToast(toast);
	}

	@Test
	public void setMealsSwitchDeleteAndEditDishes() {
		WaiMaiHomeActivity home = login(1);
		home.findViewById(R.id.waimai_taocan_manage_btn).performClick();
		_WaiMaiTaoCanManageActivity taocan = next(home);
		ExpandableListAdapter adapter = loaded(taocan);
		assertEquals("主食", text(adapter.getGroupView(0, false, null, null), R.id._order_category_name));
		assertEquals("米饭", text(dishRow(adapter, 0, 0), R.id.waimai_taocan_name));

		// A one-element array lets the anonymous observer count change notifications, because a
		// captured local int would have to stay effectively final.
		int[] redraws = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				redraws[0]++;
			}
		});
		// The switch request now gets a body whose succeed code is 001, so the app must show its
		// failure toast and leave the dish's state as it was.
		server.replies.put("merSwitch", "{\"succeed\":\"001\"}");
		pressAndWaitForToast(dishRow(adapter, 0, 0).findViewById(R.id.waimai_taocan_box), "操作失败");
		assertEquals(1, redraws[0]); // the box goes back to the unchanged state
		assertEquals(1, dish(adapter, 0, 0).getState());
		// With the override cleared, the next click flips state 1 to 0 both in the adapter's item
		// and on the server.
		server.replies.clear();
		dishRow(adapter, 0, 0).findViewById(R.id.waimai_taocan_box).performClick();
		waitFor(() -> dish(adapter, 0, 0).getState() == 0);
		// Group 0 (主食) is db category 1, because the list is ordered by each category's sort
		// value, not by db position.
		assertEquals(0, server.db.at("/categories/1/minList/0/state").asInt());

		pressAndWaitForToast(dishRow(adapter, 0, 0).findViewById(R.id.waimai_taocan_delete), "删除成功");
		// Two children for the one remaining dish, given the extra child that dishRow's offset
		// skips; 炒面 moves up to dish 0.
		waitFor(() -> adapter.getChildrenCount(0) == 2);
		assertEquals("炒面", dish(adapter, 0, 0).getTitle());
		assertEquals(1, server.db.at("/categories/1/minList").size());

		dishRow(adapter, 0, 0).findViewById(R.id.waimai_taocan_edit).performClick();
		_WaiMaiEditOrderActivity edit = next(taocan);
		View screen = edit.getWindow().getDecorView();
		assertEquals("主食", text(screen, R.id.add_order_category));
		assertEquals("炒面", text(screen, R.id.add_order_name));
		assertEquals("12", text(screen, R.id.add_order_price));
		assertEquals("份", text(screen, R.id.add_order_unit));
		assertEquals("50", text(screen, R.id.add_order_mount));
		// Clearing the price must stop the save with the 请选择菜品价格 prompt. Setting 15 then saves,
		// closes the edit screen, and reaches both the server and the list row.
		fill(screen, R.id.add_order_price, "");
		pressAndWaitForToast(screen.findViewById(R.id.add_order_save), "请选择菜品价格");
		fill(screen, R.id.add_order_price, "15");
		pressAndWaitForToast(screen.findViewById(R.id.add_order_save), "修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("15", server.db.at("/categories/1/minList/0/price").asText());
		waitFor(() -> "15".equals(dish(adapter, 0, 0).getPrice()));
	}

	@Test
	public void aFailedFirstLoadClosesTheLoadingDialogs() {
		// Only the first menu load (act sellMenu) fails here. The test checks that the set-meal
		// screen leaves none of its own dialogs showing afterwards.
		server.replies.put("sellMenu", "{\"succeed\":\"001\"}");
		WaiMaiHomeActivity home = login(1);
		home.findViewById(R.id.waimai_taocan_manage_btn).performClick();
		_WaiMaiTaoCanManageActivity taocan = next(home);
		waitForToast("操作失败");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The cast assumes every shown dialog's context is a ContextWrapper. Its base context
			// is compared with the set-meal activity so that only that screen's dialogs must be
			// closed.
			assertFalse(((ContextWrapper) dialog.getContext()).getBaseContext() == taocan && dialog.isShowing());
		}
	}

	@Test
	public void addsADishToTheCategoryPickedInSortSelect() {
		WaiMaiHomeActivity home = login(1);
		menu(home, R.id.menu_9);
		WaiMaiOrderSortManagerActivity sorts = next(home);
		sorts.findViewById(R.id.sort_add_order_btn).performClick();
		_WaiMaiAddOrderActivity add = next(sorts);
		View screen = add.getWindow().getDecorView();
		fill(screen, R.id.add_order_name, "酸辣汤");
		fill(screen, R.id.add_order_price, "8");
		fill(screen, R.id.add_order_unit, "碗");
		fill(screen, R.id.add_order_mount, "20");
		// Every field except the category is filled, so the save must stop at the category prompt.
		pressAndWaitForToast(screen.findViewById(R.id.add_order_save), "请选择菜品归属类别");

		screen.findViewById(R.id.add_order_category).performClick();
		SortSelectActivity select = next(add);
		ListView list = (ListView) select.findViewById(R.id.sort_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the second category, 热菜. The pick closes the picker and writes the title
		// into the add screen's category field.
		list.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		waitFor(() -> "热菜".equals(text(screen, R.id.add_order_category)));

		server.replies.put("sellMenuAdd", "{\"title\":\"服务器忙\"}"); // a reply without its status
		pressAndWaitForToast(screen.findViewById(R.id.add_order_save), "添加失败");
		// With the override gone, the same save succeeds. The dish lands as the third dish of db
		// category 0, which the list shows as group 1.
		server.replies.clear();
		pressAndWaitForToast(screen.findViewById(R.id.add_order_save), "添加成功");
		assertEquals("酸辣汤", server.db.at("/categories/0/minList/2/title").asText());
		ExpandableListAdapter adapter = loaded(next(add));
		// Four children in group 1 means three dishes plus the offset child, so the new dish's row
		// is dishRow(adapter, 1, 2).
		waitFor(() -> adapter.getChildrenCount(1) == 4);
		assertEquals("酸辣汤", text(dishRow(adapter, 1, 2), R.id.waimai_taocan_name));
	}

	@Test
	public void categoriesAreListedAddedAndEdited() {
		WaiMaiHomeActivity home = login(1);
		menu(home, R.id.menu_9);
		WaiMaiOrderSortManagerActivity sorts = next(home);
		ListView list = (ListView) sorts.findViewById(R.id.sort_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// This adapter's items are the category titles themselves, and position 0 is the first
		// category with no header offset.
		assertEquals("主食", list.getAdapter().getItem(0));

		sorts.findViewById(R.id.sort_add_btn).performClick();
		_AddSortActivity add = next(sorts);
		View screen = add.getWindow().getDecorView();
		// An empty name and then an empty number each raise their own prompt before the third save
		// succeeds.
		pressAndWaitForToast(screen.findViewById(R.id.add_sort_save), "请输入类别名称");
		fill(screen, R.id.add_sort_name, "汤品");
		pressAndWaitForToast(screen.findViewById(R.id.add_sort_save), "请输入类别序号");
		fill(screen, R.id.add_sort_number, "3");
		pressAndWaitForToast(screen.findViewById(R.id.add_sort_save), "添加成功");
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("汤品", list.getAdapter().getItem(2));

		list.performItemClick(null, 0, 0);
		_EditSortActivity edit = next(sorts);
		View editScreen = edit.getWindow().getDecorView();
		assertEquals("主食", text(editScreen, R.id.add_sort_name));
		fill(editScreen, R.id.add_sort_number, "5");
		server.replies.put("sellCateModify", "{\"title\":\"服务器忙\"}");
		pressAndWaitForToast(editScreen.findViewById(R.id.add_sort_save), "修改失败");
		server.replies.clear();
		pressAndWaitForToast(editScreen.findViewById(R.id.add_sort_save), "修改成功");
		// Raising 主食's sort value to 5 moves it from first place to last, behind 汤品 at 3, because
		// the list follows the sort values.
		waitFor(() -> "主食".equals(list.getAdapter().getItem(2)));
		assertEquals(5, server.db.at("/categories/1/sort").asInt());
	}
}
