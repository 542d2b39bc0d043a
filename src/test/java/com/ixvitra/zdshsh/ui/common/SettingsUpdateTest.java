/*
 * Covers system settings and updates. The settings screen shows its texts and offers a dial
 * button, update checks run from the start screen and from either family's menu, and UpdateService
 * downloads the package and hands it to the installer or reports failure. A newer version is
 * produced by raising apknum in the server's init data above the seeded 1. The apk field is the
 * file UpdateService writes for the title 商家助手, so tests can check that it appears or is removed.
 */
package com.ixvitra.zdshsh.ui.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdshsh.JobTestBase;
import com.ixvitra.zdshsh.LoginActivity;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.StartActivity;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.update.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsUpdateTest extends JobTestBase {

	/**
	 * This is the same path download builds from the title 商家助手.
	 */
	private final File apk = new File(new File(Environment.getExternalStorageDirectory(), Constant.SD_DOWNLOAD_PATH), "商家助手.apk");

	/** Starts the app as the launcher does, so that the init info is loaded, and logs in. */
	private <T extends Activity> T startAndLogin(int type) {
		// StartActivity must run first, because the hot line and the update checks read the init
		// info it stores in AppHolder.
		assertTrue(next(open(StartActivity.class, null)) instanceof LoginActivity);
		return login(type);
	}

	/**
	 * apknum 2 is above the seeded 1, so every later update check finds a newer version.
	 */
	private void raiseServerVersion() {
		((ObjectNode) server.db.at("/init/versionInfo")).put("apknum", 2);
	}

	@Test
	public void systemSettingsShowTheFamilyVersionAndHotLine() {
		Activity home = startAndLogin(1);
		menu(home, R.id.menu_6);
		SysSetActivity set = next(home);
		View root = set.getWindow().getDecorView();
		assertEquals("示例外卖商家管理后台", text(root, R.id.sys_set_title));
		assertEquals("当前版本：1.0", text(root, R.id.sys_set_version));
		assertEquals("客服热线：400-800-1234", text(root, R.id.sys_set_servicePhone));
		assertEquals("公司网址：http://www.merchant.example", text(root, R.id.sys_set_officesite));
		set.findViewById(R.id.sys_set_servicePhone_btn).performClick();
		// The button only opens the dialer with the number filled in and places no call.
		Intent dial = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());

		Activity check = login(2);
		menu(check, R.id.menu_3);
		// The group-buy family gets its own title on the same settings screen.
		assertEquals("示例生活验证消费管理", text(next(check).getWindow().getDecorView(), R.id.sys_set_title));
	}

	@Test
	public void withoutInitInfoTheUpdateTapsDoNothing() {
		// A refused init reply leaves AppHolder without init info after StartActivity.
		server.replies.put("merInit", "{\"succeed\":\"001\"}");
		AppHolder.getInstance().setInitInfo(null); // as in a new process
		Activity home = startAndLogin(1);
		// An update check from the menu without init info must show nothing either.
		menu(home, R.id.menu_7);
		menu(home, R.id.menu_6);
		SysSetActivity set = next(home);
		assertEquals("客服热线：", text(set.getWindow().getDecorView(), R.id.sys_set_servicePhone));
		set.findViewById(R.id.sys_set_update_btn).performClick();
		// Neither tap produced an alert, and the settings screen stays open.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(set.isFinishing());
	}

	@Test
	public void checkingWithTheSameVersionSaysLatestAndRemovesAStalePackage() throws Exception {
		Activity home = startAndLogin(1);
		menu(home, R.id.menu_6);
		SysSetActivity set = next(home);
		// A planted old package shows that a same-version check deletes it.
		apk.getParentFile().mkdirs();
		Files.writeString(apk.toPath(), "old");
		set.findViewById(R.id.sys_set_update_btn).performClick();
		assertEquals("当前版本为最新版", ShadowToast.getTextOfLatestToast());
		assertFalse(apk.exists());
	}

	/** Waits for the update dialog and checks it tells the server's new version. */
	private static AlertDialog updateDialog(AlertDialog before) {
		// A new dialog is recognised only by being a different object from the one passed in.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		assertEquals("新版本：订单提醒更及时", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void newerVersionIsDeclinedAtStartAndDownloadedFromTheMenu() throws Exception {
		raiseServerVersion();
		StartActivity start = open(StartActivity.class, null);
		// null is passed because no alert has been shown yet in this test.
		AlertDialog declined = updateDialog(null);
		// Declining at start still lets the app go on to the login screen.
		declined.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(next(start) instanceof LoginActivity);

		Activity home = login(1);
		menu(home, R.id.menu_7);
		// menu_7 on the takeaway menu and menu_4 on the group-buy menu both reach the same update
		// dialog.
		AlertDialog fromTakeaway = updateDialog(declined);
		Activity check = login(2);
		menu(check, R.id.menu_4);
		updateDialog(fromTakeaway).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting starts UpdateService instead of downloading inside the activity.
		waitFor(() -> shadowOf(check).peekNextStartedService() != null);
		Intent download = shadowOf(check).getNextStartedService();
		assertEquals("http://www.download-host.example/zdsh.apk", download.getStringExtra("downloadUrl"));

		// Robolectric only records started services, so the service is created and given its
		// command by hand.
		UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must match byte for byte the package the server serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/merchant/zdsh.apk").toPath()), Files.readAllBytes(apk.toPath()));
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aFailedDownloadSaysSoInTheNotification() {
		// This path gives a failed download, so download throws before the installer is started.
		Intent download = new Intent().putExtra("title", "商家助手").putExtra("downloadUrl", "http://www.download-host.example/none.apk");
		UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only one notification exists, because every update reuses the same id.
		assertEquals("下载失败", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
		assertFalse(apk.exists());
		assertNull(shadowOf(service).getNextStartedActivity());
	}
}
