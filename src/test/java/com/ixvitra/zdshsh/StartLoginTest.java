/*
 * Covers start-up and login. The start screen loads the init info and goes to login, or with a
 * saved auto-login straight to that merchant's home. Each family opens its own home, the login
 * preferences are stored, empty fields and wrong passwords are handled, and logout works from
 * either family's menu. The tests rely on JobTestBase helpers, which idle the main looper until
 * the server's replies have been handled.
 */
package com.ixvitra.zdshsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.beanu.arad.Arad;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.ui.tuangou.TuanGouCheckActivity;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartLoginTest extends JobTestBase {

	@Test
	public void startLoadsInitInfoAndOpensLogin() {
		Activity next = next(open(StartActivity.class, null));
		System.out.println("StartActivity opened " + next.getClass().getSimpleName());
		assertTrue(next instanceof LoginActivity);
		// These values come from the server's seeded init reply.
		assertEquals("400-800-1234", AppHolder.getInstance().getInitInfo().getPhone());
		assertEquals(1, AppHolder.getInstance().getInitInfo().getVersionInfo().getApknum());
	}

	@Test
	public void startLogsInByItselfWithTheSavedChoice() {
		// Auto-login stores the password and the chosen family, so the StartActivity below can log
		// in again without the login screen.
		assertTrue(next(fillLogin(2, "tuangou", "123456", true)) instanceof TuanGouCheckActivity);
		// Only the in-memory user is cleared, as in a restarted process, and the saved preferences
		// remain.
		AppHolder.getInstance().setUser(null);

		assertTrue(next(open(StartActivity.class, null)) instanceof TuanGouCheckActivity);
		assertEquals("示例火锅店", AppHolder.getInstance().getUser().getTitle());
		assertEquals(2, AppHolder.getInstance().getUser().getType());
	}

	@Test
	public void loginOpensTheFamilysHome() {
		WaiMaiHomeActivity home = login(1);
		// isWork travels as a string extra, "1" for the seeded takeaway merchant.
		assertEquals("1", home.getIntent().getStringExtra("isWork"));
		assertEquals("waimai", Arad.preferences.getString(Constant.USER_NAME));
		assertEquals("0", Arad.preferences.getString(Constant.USER_LOGIN));
		assertEquals("", Arad.preferences.getString(Constant.USER_PASSWORD)); // kept only for auto-login

		// Logging in as the other family without logging out replaces the held user.
		assertTrue(login(2) instanceof TuanGouCheckActivity);
		assertEquals("2", AppHolder.getInstance().getUser().getId());
	}

	@Test
	public void wrongPasswordShowsTheFailureAndComesBackToLogin() {
		// A refused login still ends on a LoginActivity, which next opens from the intent the
		// screen started.
		Activity next = next(fillLogin(1, "waimai", "654321", false));
		assertTrue(next instanceof LoginActivity);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldGetsItsToastAndSendsNothing() {
		// The screen is returned without waiting, because nothing should be sent.
		LoginActivity login = fillLogin(1, "waimai", "", false);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		fillLogin(1, "", "123456", false);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// With no progress dialog and no started screen, the request never went out.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logoutFromEitherMenuClearsTheUserAndOpensLogin() {
		WaiMaiHomeActivity home = next(fillLogin(1, "waimai", "123456", true));
		assertEquals("123456", Arad.preferences.getString(Constant.USER_PASSWORD));
		// menu_8 logs out from the takeaway menu, and menu_5 does the same from the group-buy
		// menu.
		menu(home, R.id.menu_8);
		assertNull(AppHolder.getInstance().getUser());
		assertEquals("0", Arad.preferences.getString(Constant.USER_LOGIN));
		assertEquals("", Arad.preferences.getString(Constant.USER_PASSWORD));
		assertTrue(next(home) instanceof LoginActivity);
		// The home closes itself, so back from login cannot return to a logged-out home.
		assertTrue(home.isFinishing());

		TuanGouCheckActivity check = login(2);
		menu(check, R.id.menu_5);
		assertNull(AppHolder.getInstance().getUser());
		assertTrue(next(check) instanceof LoginActivity);
	}
}
