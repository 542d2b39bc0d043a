/*
 * Logs a merchant in against the server, saves the session, and routes to the screen that matches
 * the account type. login posts the credentials and, on success, parses the "partner" object into
 * a User held by AppHolder. It persists the credentials through Arad.preferences and then opens
 * the order home or the group-buy check screen. checkLogin replays saved credentials at startup,
 * or falls back to LoginActivity. The loading-dialog helpers give callers a spinner to pass into
 * login, which hides it when the response arrives.
 */
package com.ixvitra.zdshsh.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixvitra.zdshsh.LoginActivity;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.entity.User;
import com.ixvitra.zdshsh.ui.tuangou.TuanGouCheckActivity;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiHomeActivity;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UiUtil {

	/**
	 * isAutoLogin "1" means the password is saved for later automatic login. dialog may be null,
	 * since hideLoadingDialog ignores null. type selects both the server login type and the screen
	 * opened afterwards.
	 */
	public static void login(final Activity activity, final String isAutoLogin, final Dialog dialog, final int type, final String username, final String password){
		AjaxParams params = new AjaxParams();
		params.put("act", "merLogin");
		params.put("type", type+"");
		params.put("username", username);
		params.put("password", password);
		
		Arad.http.post(Constant.URL , params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				hideLoadingDialog(dialog);
				// Declared outside the try block so the error paths can still pass it along, where
				// it is still null if parsing failed early.
				String isWork = null;
				try {
					// HttpUtil.handleResult can throw AradException, and the outer catch then
					// returns the user to the login screen.
					User user = JsonUtil.node2pojo(HttpUtil.handleResult(t).findValue("partner"), User.class);
					try {
						// These fields are read again from the raw JSON instead of the mapped
						// User, and a JSONException here is only logged, so login still goes on.
						AppHolder.isReceive = new JSONObject(t).optJSONObject("partner").optString("isReceive");
						user.setSPrice(new JSONObject(t).optJSONObject("partner").optString("SPrice"));
						isWork = new JSONObject(t).optJSONObject("partner").optString("isWork");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					user.setType(type);
					AppHolder.getInstance().setUser(user);
					Arad.preferences.putString(Constant.USER_NAME, username);
					// Example: with isAutoLogin "0" an empty password is stored, so checkLogin
					// later skips auto-login because USER_LOGIN is not "1".
					Arad.preferences.putString(Constant.USER_PASSWORD, isAutoLogin.equals("1") ? password : ""); // 只为自动登录保存密码
					Arad.preferences.putInteger(Constant.USER_TYPE, type);
					Arad.preferences.putString(Constant.USER_LOGIN,isAutoLogin);
					Arad.preferences.flush();
					
					// Type 1 opens the order home with isWork, type 2 opens the group-buy check
					// screen, and any other type keeps the current activity open.
					switch (type) {
					case 1:
						Intent intent = new Intent(activity,WaiMaiHomeActivity.class);
						intent.putExtra("isWork", isWork);
						activity.startActivity(intent);
						AnimUtil.pageChangeInAnim(activity);
						activity.finish();
						break;
					case 2:
						activity.startActivity(new Intent(activity,TuanGouCheckActivity.class));
						AnimUtil.pageChangeInAnim(activity);
						activity.finish();
						break;
					default:
						break;
					}
				} catch (AradException e) {
					hideLoadingDialog(dialog);
					MessageUtil.showLongToast(activity, e.getMessage());
					Intent intent = new Intent(activity,LoginActivity.class);
					intent.putExtra("isWork", isWork);
					activity.startActivity(intent);
					AnimUtil.pageChangeInAnim(activity);
					activity.finish();
				} catch (JsonProcessingException e) {
					hideLoadingDialog(dialog);
					Intent intent = new Intent(activity,LoginActivity.class);
					intent.putExtra("isWork", isWork);
					activity.startActivity(intent);
					AnimUtil.pageChangeInAnim(activity);
					activity.finish();
					e.printStackTrace();
				} catch (IOException e) {
					hideLoadingDialog(dialog);
					Intent intent = new Intent(activity,LoginActivity.class);
					intent.putExtra("isWork", isWork);
					activity.startActivity(intent);
					AnimUtil.pageChangeInAnim(activity);
					activity.finish();
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			
			// A network failure shows a generic error toast and leaves the current screen open.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(activity, activity.getResources().getString(R.string.getdata_error));
				hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			};
		});
	}
	
	/**
	 * 自动登录
	 */
	public static void checkLogin(Activity activity){
		// Auto-login runs only when the saved login flag is exactly "1".
		if(Arad.preferences.getString(Constant.USER_LOGIN).equals("1")){
			String username = Arad.preferences.getString(Constant.USER_NAME);
			String password = Arad.preferences.getString(Constant.USER_PASSWORD);
			int type = Arad.preferences.getInteger(Constant.USER_TYPE, 0);
			// Type defaults to 0 when nothing was saved, so the login screen is shown.
			if(type==1 || type==2){
				// Passes no dialog, so nothing is hidden when the response arrives.
				login(activity,"1",null, type, username, password);
			}else{
				activity.startActivity(new Intent(activity,LoginActivity.class));
				activity.finish();
			}
		}else{
			activity.startActivity(new Intent(activity,LoginActivity.class));
			activity.finish();
		}
	}
	
	/**
	 * Convenience wrapper that builds and shows a two-button AlertDialog in one call.
	 */
	public static void showAlertDialog(Context context,String title,String message,
			String positiveButton, String negativeButton,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener){
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positiveButton, positiveListener)
		.setNegativeButton(negativeButton, negativeListener)
		.show();
	}

	/**
	 * load data showOutLoadingPage
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog showLoadingDialog(Context context,String msg) {
		// Only the inner LinearLayout becomes the dialog content, and the inflated root is used
		// just to find views.
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialogLoading_view);
		ImageView spaceshipImage = (ImageView)v.findViewById(R.id.dialogLoading_img);
		TextView tipTextView = (TextView)v.findViewById(R.id.dialogLoading_text);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		// The message is set but the text view is hidden, so only the spinning image is visible.
		tipTextView.setVisibility(TextView.GONE);

		// The returned dialog is already showing, and callers pass it to hideLoadingDialog or
		// login to close it.
		Dialog loadingDialog = new Dialog(context, R.style.LoadingDialogNoShadow);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * hideOutLoadingPage
	 */
	public static void hideLoadingDialog(Dialog dialog) {
		// A null check lets callers such as checkLogin pass no dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
