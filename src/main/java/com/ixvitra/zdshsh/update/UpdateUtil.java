/*
 * Compares the installed build's version code with one reported by the server, and offers an
 * upgrade when the server's is newer. getVersion reads the running package's info, and
 * checkVersionByCode uses its versionCode for the comparison. Confirming the dialog starts
 * UpdateService with a title and a download URL. Cancelling runs the login check or closes the
 * start screen, depending on isToMain.
 */
package com.ixvitra.zdshsh.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.StartActivity;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.entity.VersionInfo;
import com.ixvitra.zdshsh.ui.UiUtil;

import java.io.File;

public class UpdateUtil {

	public static PackageInfo getVersion(Context context) {
		/* 获取当前版本信息 */
		PackageInfo packInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (Exception e) {
			// 获取失败时返回 null
		}
		// Stays null when the package lookup throws.
		return packInfo;

	}
	
	/**
	 * 比较本地版本号与服务器版本号，有新版本时弹出升级对话框
	 * 
	 * @return 是否有新版本
	 */
	public static boolean checkVersionByCode(final Activity activity, final VersionInfo info,
			boolean isByHand,final boolean isToMain) {
		boolean newVersion = false;
		
		int curCode = getVersion(activity).versionCode;
		// For example, installed 5 and server 6 shows the dialog, while equal codes of 6 take the
		// else branch.
		if (curCode < info.getApknum()) {
			newVersion = true;

			new AlertDialog.Builder(activity).setTitle("版本升级")
					.setMessage(info.getApkremark()).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									Intent updateIntent = new Intent(activity,
											UpdateService.class);
									if(activity!=null){
										updateIntent.putExtra("title", activity.getResources().getString(
											R.string.app_name));
									}else{
										updateIntent.putExtra("title","");
									}
									
									// The URL is a fixed download host prefix with the server's
									// relative apk path appended.
									updateIntent.putExtra("downloadUrl",
											"http://www.download-host.example/"+info.getApkurl());
									activity.startService(updateIntent);
									MessageUtil.showLongToast(activity, "已开始下载,请在通知栏中查看进度");
									// Only the start screen is closed once the download begins;
									// other activities stay open behind the toast.
									if(activity instanceof StartActivity){
										activity.finish();
									}
								}

							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
									if(isToMain){
										UiUtil.checkLogin(activity);
									}else{
										if(activity instanceof StartActivity){
											activity.finish();
										}
									}
								}
							}).show();

			
		} else {
			// 已是最新版本，删除之前下载的安装包
			File file = new File(new File(Environment.getExternalStorageDirectory(), Constant.SD_DOWNLOAD_PATH),
			        activity.getResources().getString(
							R.string.app_name) + ".apk");
			// The leftover package is named after the app name plus ".apk" in the download folder,
			// and it is deleted only if present.
			if(file.exists()){
				file.delete();
			}

			// Only a check started by hand reports "already latest", so automatic checks stay
			// silent.
			if (isByHand) {
				MessageUtil.showLongToast(activity, "当前版本为最新版");
			}
		}
		// show() does not wait for the user, so the result reflects only the version comparison,
		// not the user's choice.
		return newVersion;
	}
	
}
