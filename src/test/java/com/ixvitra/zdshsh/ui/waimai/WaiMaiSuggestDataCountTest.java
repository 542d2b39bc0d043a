/*
 * Covers the merchant's feedback list, with paging and replies, and the statistics screen,
 * checking counts and sums for its three period tabs and for a picked date range. Both tests log
 * in as merchant 1 and check the views together with the messages in server.db.
 */
package com.ixvitra.zdshsh.ui.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvitra.zdshsh.JobTestBase;
import com.ixvitra.zdshsh.R;
import com.tools.listviewloadmore.PullDownView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WaiMaiSuggestDataCountTest extends JobTestBase {

	@Test
	public void feedbackPagesAndUnrepliedOnesGetAReply() {
		WaiMaiHomeActivity home = login(1);
		home.findViewById(R.id.waimai_suggest_btn).performClick();
		WaiMaiSuggestActivity suggest = next(home);
		ListView list = ((PullDownView) suggest.findViewById(R.id.mPullDownView)).getListView();
		// The first page shows 15 rows. Clicking the first child of the last list position, the
		// footer's load-more text, fetches the next page, which adds one row.
		waitFor(() -> rows(list) == 15);
		((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
		waitFor(() -> rows(list) == 16);
		// Position 1 is the first feedback row, because the list's header takes position 0.
		assertEquals("未回复", text(row(list, 1), R.id.suggestion_back));

		list.performItemClick(null, 2, 0); // replied already
		assertNull(shadowOf(suggest).getNextStartedActivity());
		list.performItemClick(null, 1, 0);
		WaiMaiSuggestBackActivity back = next(suggest);
		back.findViewById(R.id.btn_ok).performClick();
		// An empty reply is refused with a prompt as soon as the button is pressed, with nothing
		// to wait for.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) back.findViewById(R.id.suggest_back_et)).setText("明天起多送一双");
		back.findViewById(R.id.btn_ok).performClick();
		waitFor(back::isFinishing);
		assertEquals("1", server.db.at("/messages/0/state").asText());
		assertEquals("明天起多送一双", server.db.at("/messages/0/rcontent").asText());

		backTo(suggest);
		// Returning to the list brings it back to one page of 15 rows, with the first row now
		// replied and showing the reply text.
		waitFor(() -> rows(list) == 15 && "已回复".equals(text(row(list, 1), R.id.suggestion_back)));
		assertEquals("明天起多送一双", text(row(list, 1), R.id.suggestion_back_content));
	}

	@Test
	public void statisticsSumFinishedOrdersByPeriodAndByDates() {
		WaiMaiHomeActivity home = login(1);
		menu(home, R.id.menu_4);
		WaiMaiDataCountActivity count = next(home);
		assertCount(count, "1", "26.0", 2);
		count.findViewById(R.id.radio_2).performClick();
		assertCount(count, "2", "40.0", 3);
		count.findViewById(R.id.radio_3).performClick();
		assertCount(count, "3", "80.0", 4);
		ListView rows = (ListView) count.findViewById(R.id.noscrolllistview);
		assertEquals("米饭", text(row(rows, 1), R.id.waimai_datacount_name));
		// The 米饭 row's total of 6 is its count 3 times its unit price of 2 under the third tab.
		assertEquals("3", text(row(rows, 1), R.id.waimai_datacount_num));
		assertEquals("6", text(row(rows, 1), R.id.waimai_datacount_total));

		LocalDate today = LocalDate.now();
		pickDate(count, R.id.date1, today.minusDays(20));
		pickDate(count, R.id.date2, today.minusDays(3));
		count.findViewById(R.id.btn_ok).performClick();
		// The dates 20 and 3 days back give 2 finished orders worth 54.0. Choosing the first tab
		// again gives the same figures as at the start.
		assertCount(count, "2", "54.0", 3);
		count.findViewById(R.id.radio_1).performClick();
		assertCount(count, "1", "26.0", 2);
	}
}
