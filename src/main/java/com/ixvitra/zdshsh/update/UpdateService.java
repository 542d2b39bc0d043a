/*
 * Downloads an installer package from the URL in the start intent to a folder on external storage,
 * shows progress in a notification, then hands the file to the package installer. onStartCommand
 * runs the work on a new thread. download streams the body to title.apk and reports progress in
 * steps of at least 10 percent through showNotification, which reuses one notification id, so each
 * call replaces the last one. Any exception, including a non-200 reply, ends in a failure
 * notification and no installer, and the service stops itself on both paths.
 */
package com.ixvitra.zdshsh.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到 SD 卡，通知栏显示进度，下载完成后打开安装
 */
public class UpdateService extends Service {

	/**
	 * One fixed id, so progress, completion and failure all update the same notification instead
	 * of stacking new ones.
	 */
	private static final int NOTIFICATION_ID = 0x7f00;

	private NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Assigned before the first showNotification call, which needs it.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final String title = intent.getStringExtra("title");
		final String downloadUrl = intent.getStringExtra("downloadUrl");
		showNotification(title, "正在下载：0%", 0, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = download(title, downloadUrl);
					showNotification(title, "下载完成", 100, false);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					showNotification(title, "下载失败", 0, false);
				}
				// Reached after both the success path and the failure path.
				stopSelf();
			}
		}).start();
		// The service is not restarted if killed, so a cut-off download is not resumed.
		return START_NOT_STICKY;
	}

	private File download(String title, String downloadUrl) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), Constant.SD_DOWNLOAD_PATH);
		dir.mkdirs();
		// A download with the same title overwrites the file left by an earlier one.
		File file = new File(dir, title + ".apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		// This is -1 when the reply carries no length, and percent then stays 0 for the whole
		// download.
		int total = conn.getContentLength();
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int read, done = 0, shown = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				int percent = total > 0 ? done * 100 / total : 0;
				// This throttles updates: from shown 0, nothing is posted until percent reaches
				// 10. If a read lands on 13 it is posted, and the next post then needs 23.
				if (percent >= shown + 10) {
					shown = percent;
					showNotification(title, "正在下载：" + percent + "%", percent, true);
				}
			}
		}
		return file;
	}

	private void showNotification(String title, String text, int progress, boolean ongoing) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setOngoing(ongoing);
		// Finished and failed notifications carry no progress bar and can be dismissed.
		if (ongoing) {
			builder.setProgress(100, progress, false);
		}
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
