/*
 * Drives a merchant's home screen for takeaway orders: it pages the order list from the server
 * into a pull-down list, polls the server every 5 seconds for new orders and alerts with
 * vibration, sound and a notification, and lets the merchant switch between open and resting.
 * Polling results and pull gestures all funnel into reLoadData, which clears the list and asks
 * loadData for page 1. The fields isLoading, reloadAsked, page and mData are shared by both paths,
 * so only one page request is in flight and a refresh asked during it is replayed once it ends.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.entity.Order;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.waimai.adapter.WaiMaiOrderListAdapter;
import com.ixvitra.zdshsh.utils.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiMaiHomeActivity extends MyActivity implements View.OnClickListener {

	/**
	 * A second back press within waitTime milliseconds of touchTime exits the app; touchTime
	 * starts at 0, so the first press always only shows the hint.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	/**
	 * Next page number to request; callers pass it to loadData and post-increment it.
	 */
	private int page = 1;
	private ListView mListView;
	private PullDownView mPullDownView;
	private WaiMaiOrderListAdapter mAdapter;
	private List<Order> mData = new ArrayList<Order>();
	/**
	 * reloadAsked records that a refresh arrived while a page was loading, so the load callback
	 * restarts from page 1 instead of appending its page.
	 */
	private boolean isLoading = false;
	private boolean reloadAsked = false;
	private Dialog loadingDialog;
	/**
	 * Server's total count as text, kept as "0" when the response has none.
	 */
	private String totalSize = "0";
	private TextView title;
	/**
	 * Notification id, advanced per alert so each new one is posted beside earlier ones rather
	 * than replacing them.
	 */
	private int notification_flag = 0;
	private Timer mTimer;
	NotificationManager mNotificationManager;
	Notification mNotification;
	private TextView mWorkTextView = null;
	/**
	 * Mirrors the open/resting state shown on mWorkTextView and decides which value the toggle
	 * sends.
	 */
	private boolean mIsWork = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_home_activity);

		// Only the extra value "1" starts the screen as open; any other value starts it as
		// resting.
		if (getIntent().getStringExtra("isWork").equals("1")) {
			mIsWork = true;
		} else {
			mIsWork = false;
		}

		// Views and the adapter are built before the timer starts, because a poll result calls
		// reLoadData, which uses them.
		initView();

		// poll the server for new orders every 5 seconds
		mTimer = new Timer();
		// Zero delay makes the first poll run at once; the timer is cancelled in onDestroy.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				check();

			}
		}, 0, 5000);
	}

	/**
	 * Posts one polling request for the logged-in merchant; an AradException from the result is
	 * ignored, so a failed poll simply waits for the next tick.
	 */
	private void check() {
		AjaxParams params = new AjaxParams();
		params.put("act", "merPolling");
		params.put("id", AppHolder.getInstance().getUser().getId());
		Arad.http.post("http://www.shop-service.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JsonNode node = HttpUtil.handleResult(t);
					String state = node.findValue("state").asText();
					// States "1" and "2" both alert and refresh the list; they differ only in the
					// sound showNotification plays.
					if (state.equals("1")) {
						// Alerts go through mHandler so the notification is built on the thread
						// that owns the handler, not on whatever thread runs this callback.
						mHandler.sendEmptyMessage(1);
						reLoadData();
					}
					if (state.equals("2")) {
						mHandler.sendEmptyMessage(2);
						reLoadData();
					}

				} catch (AradException e) {
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@SuppressLint("NewApi")
	private void showNotification(int state) {
		// Ids run 1 to 999999, then wrap to 0 and climb again, so the id stays bounded.
		notification_flag += 1;
		if (notification_flag == 1000000)
			notification_flag = 0;
		Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 3000 ms on every alert, before the notification is posted.
		mVibrator.vibrate(3000);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 当点击消息时就会向系统发送openintent意图
		Intent notificationIntent = new Intent(this,
				WaiMaiOrderManageActivity.class);
		// Tapping the notification opens the order management screen.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		Notification.Builder builder = new Notification.Builder(
				getApplicationContext());

		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(R.drawable.ic_launcher);
		// State 1 uses the raw message sound and state 2 the raw neworder sound; the texts are the
		// same.
		if (state == 1) {
			builder.setContentTitle("新订单");
			builder.setContentText("您有新的易达外卖订单");
			builder.setTicker("您有新订单");
			builder.setSound(Uri.parse("android.resource://" + getPackageName()
					+ "/" + R.raw.message));
		}
		if (state == 2) {
			builder.setContentTitle("新订单");
			builder.setContentText("您有新的易达外卖订单");
			builder.setTicker("您有新订单");
			builder.setSound(Uri.parse("android.resource://" + getPackageName()
					+ "/" + R.raw.neworder));
		}
		mNotification = builder.build();

		mNotificationManager.notify(notification_flag, mNotification);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling so no new alerts or reloads are started after the activity is gone.
		mTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AppHolder.getInstance().getUser() != null) {
			title.setText(AppHolder.getInstance().getUser().getTitle());
		}
		// Each return to the screen refreshes the title and restarts the list from page 1.
		reLoadData();
	}

	/**
	 * Loads one page and appends it to mData; returns at once while another page is loading or
	 * when no user is logged in.
	 */
	private void loadData(final int page) {
		if (isLoading || AppHolder.getInstance().getUser() == null) { // 退出登录后迟到的刷新不再加载
			return;
		}

		isLoading = true;
		// Only the first page shows the blocking dialog and hides the load-more footer until the
		// result arrives.
		if (page == 1) {
			loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
			mPullDownView.setHideFooter();
		}

		AjaxParams params = new AjaxParams();
		params.put("act", "merOrder");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");

		Arad.http.post("http://www.shop-service.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				isLoading = false;
				Log.d("zzz", "t=" + t);
				mPullDownView.setShowFooter();
				UiUtil.hideLoadingDialog(loadingDialog);
				// A refresh asked during this request wins: this page is dropped and reLoadData
				// starts again from page 1.
				if (reloadAsked) { // 加载中要求过刷新：丢弃这一页，从第一页重新加载
					reLoadData();
					return;
				}
				try {
					JsonNode node = HttpUtil.handleResult(t);
					List<Order> data = JsonUtil.node2pojo(
							node.findValue("dataList"),
							new TypeReference<ArrayList<Order>>() {
							});
					try {
						// findValue returns null when the key is absent, so asText throws and the
						// count falls back to "0".
						totalSize = node.findValue("totalSize").asText();
					} catch (Exception e) {
						// 收到空指针异常，说明当前页数没有数据返回
						totalSize = "0";
					}

					AppHolder.count = Integer.parseInt(totalSize);
					// An empty or null page hides the footer, signalling there is nothing more to
					// load.
					if (data == null || data.size() == 0)
						mPullDownView.setHideFooter();
					if (data != null)
						mData.addAll(data);
					mAdapter.setData(mData);
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				} catch (AradException e) {
					// On a server error the list keeps what it had; the error text is toasted
					// unless it equals the code002 string.
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();

					if (!e.getMessage().equals(
							getResources().getString(R.string.code002)))
						MessageUtil.showLongToast(WaiMaiHomeActivity.this,
								e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Clears isLoading first so the pending refresh below, or a later pull, can start
				// a new request.
				isLoading = false;
				MessageUtil.showLongToast(WaiMaiHomeActivity.this,
						getResources().getString(R.string.getdata_error));
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				UiUtil.hideLoadingDialog(loadingDialog);
				if (reloadAsked)
					reLoadData();
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private void initView() {
		// 1.营业状态
		mWorkTextView = (TextView) findViewById(R.id.waimai_switch);
		if (!mIsWork) {
			mWorkTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.off), null, null,
					null);
			mWorkTextView.setText("休息中");
		} else {
			mWorkTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.on), null, null, null);
			mWorkTextView.setText("营业中");
		}
		mWorkTextView.setOnClickListener(this);
		title = (TextView) findViewById(R.id.waimai_title);

		findViewById(R.id.waimai_order_manage_btn).setOnClickListener(this);
		findViewById(R.id.waimai_taocan_manage_btn).setOnClickListener(this);
		findViewById(R.id.waimai_suggest_btn).setOnClickListener(this);

		initPullDownView();
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mAdapter = new WaiMaiOrderListAdapter(this);
		mListView.setAdapter(mAdapter);

		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				reLoadData();
			}

			@Override
			public void onMore() {
				// page is passed, then incremented: after a refresh page is 2, so onMore loads
				// page 2 and leaves page at 3.
				loadData(page++);
			}
		});
	}

	private void reLoadData() {
		// Asking while a load is running only sets the flag; the running request's callback calls
		// reLoadData again once isLoading is false.
		reloadAsked = isLoading; // 正在加载时，等这一页返回后再刷新
		if (reloadAsked)
			return;
		// Resets paging and empties the list before requesting page 1, so the first result is not
		// appended after stale orders.
		page = 1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	@Override
	protected boolean setActionBarRightButton(final ImageView rightButton) {
		rightButton.setImageResource(R.drawable.seting);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu opens only when it is not already showing, so repeated taps do not
				// reopen it or stack the dim.
				if (!waimai_menuPopupWindow.isShowing()) {
					waimai_menuPopupWindow.showAsDropDown(rightButton);
					showDim();
				}
			}
		});
		return true;
	}

	@Override
	protected String getActionBarTitle() {
		return "易达外卖商家管理系统";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waimai_order_manage_btn:
			startActivity(new Intent(this, WaiMaiOrderManageActivity.class));
			AnimUtil.pageChangeInAnim(this);
			break;
		case R.id.waimai_taocan_manage_btn:
			startActivity(new Intent(this, _WaiMaiTaoCanManageActivity.class));
			AnimUtil.pageChangeInAnim(this);
			break;
		case R.id.waimai_suggest_btn:
			startActivity(new Intent(this, WaiMaiSuggestActivity.class));
			AnimUtil.pageChangeInAnim(this);
			break;
		case R.id.waimai_switch:
			// Sends the opposite of the current state: "0" when open, "1" when resting.
			if (mIsWork)
				changeWork("0");
			else
				changeWork("1");
			break;
		}
	}

	/**
	 * Asks the server to set the open state; the local state and icon change only when the reply's
	 * succeed field is "000".
	 */
	private void changeWork(String work) {
		final Dialog loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "merWork");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("isWork", work);
		Arad.http.post("http://www.shop-service.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(loadingDialog);

				try {
					JSONObject mJSONObject = new JSONObject(t);
					String state = mJSONObject.optString("succeed");
					if (state.equals("000")) {
						// Flips mIsWork from its current value rather than from the value sent,
						// then updates the icon and label to match.
						if (mIsWork) {
							mIsWork = false;
							mWorkTextView
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(
													R.drawable.off), null,
											null, null);
							mWorkTextView.setText("休息中");
						} else {
							mIsWork = true;
							mWorkTextView
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(
													R.drawable.on), null, null,
											null);
							mWorkTextView.setText("营业中");
						}
						Toast.makeText(getApplicationContext(), "操作成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "操作失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				com.beanu.arad.utils.Log.d(t);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				long currentTime = System.currentTimeMillis();
				// With touchTime at 10000, a press at 11500 is 1500 ms later, under the 2000 ms
				// window, so the app finishes and exits; a press at 12500 only re-shows the hint.
				if ((currentTime - touchTime) >= waitTime) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				} else {
					finish();
					System.exit(0);
				}
				handled = true;
			}

			break;
		}
		// Back presses are consumed here; every other key goes to the default handling.
		return handled ? handled : super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps message codes 1 and 2 from the polling callback to showNotification with that state;
	 * other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showNotification(1);
				break;
			case 2:
				showNotification(2);
				break;
			default:
				break;
			}
		};
	};

}
