/*
 * Shows one takeout order to the merchant and lets them act on it. The order id comes from the
 * launching intent, and a details request fills the text views, the item list and three action
 * buttons from the parsed OrderDetail. The receive-status string sets the delivery button's label,
 * and the button code decides what the red and gray buttons send. Each action posts an order-state
 * change with a numeric type through takeOrder, and a success closes the screen. The delivery
 * button instead posts a separate receive request, and the refresh button reruns the details
 * request.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.entity.OrderDetail;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.waimai.adapter.WaiMaiOrderDetailListAdapter;
import com.ixvitra.zdshsh.ui.widget.NoScrollListView;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖订单详情
 */

public class WaiMaiOrderDetailActivity extends MyActivity {

	/**
	 * Read from the "orderId" extra in initView; sent as "id" for details and state changes, and
	 * as "orderId" for the receive request.
	 */
	private String orderId;
	/**
	 * Replaced on every successful load; click handlers created in setDataToView read it later, so
	 * they see the most recent load.
	 */
	private OrderDetail mDetail;

	private TextView orderCode, send_price, address, state, time, name, phone,
			total_price, pay_way, remark;
	/**
	 * btn_red and btn_gray are relabeled and rewired per button code, btn_receive reflects
	 * delivery state, and btn_phone dials the customer number.
	 */
	private Button btn_red, btn_gray, btn_receive, btn_phone;
	private NoScrollListView noScrollListView;
	private WaiMaiOrderDetailListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_order_detail_activity);

		// Must run before loadData, which sends orderId and whose callback writes into the views
		// found here.
		initView();

		loadData();

	}

	private void loadData() {
		// Posts act "merOrderDetails" for this order; the loading dialog is hidden in both the
		// success and failure callbacks.
		final Dialog loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "merOrderDetails");
		params.put("id", orderId);
		Arad.http.post("http://api.waimai-shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String strResult) {
				Log.d("zzz", strResult);
				UiUtil.hideLoadingDialog(loadingDialog);
				try {
					JsonNode jsonNode = HttpUtil.handleResult(strResult);
					// findValue searches the whole result tree for the first field named
					// "details", so the object need not sit at the top level.
					JsonNode node = jsonNode.findValue("details");

					mDetail = JsonUtil.node2pojo(node, OrderDetail.class);

					// Runs only when parsing succeeded; any exception above skips it and leaves
					// the previous view contents in place.
					setDataToView();

				} catch (AradException e) {
					// An error whose message equals the code002 string stays silent; any other
					// message is shown as a long toast.
					if (!e.getMessage().equals(
							getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(
								WaiMaiOrderDetailActivity.this, e.getMessage());
					}
				} catch (JsonProcessingException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
					MessageUtil.showLongToast(WaiMaiOrderDetailActivity.this,
							getResources().getString(R.string.getdata_error));
				} catch (IOException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
				}
				super.onSuccess(strResult);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// Network or HTTP failure: a generic load-error toast, then the dialog is
				// dismissed.
				MessageUtil.showLongToast(WaiMaiOrderDetailActivity.this,
						getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Copies mDetail into the views and wires the buttons; needs mDetail non-null and the views
	 * from initView.
	 */
	private void setDataToView() {

		state.setText(mDetail.getStatus());
		orderCode.setText(mDetail.getOrdernum());
		address.setText(mDetail.getAddress());
		time.setText(mDetail.getTime());
		name.setText(mDetail.getName());
		phone.setText(mDetail.getMobile());
		send_price.setText("配送费：" + mDetail.getdPrice());
		total_price.setText(mDetail.getzPrice());
		pay_way.setText("支付方式：" + mDetail.getWay());
		remark.setText(mDetail.getRemark());
		listAdapter.setData(mDetail.getMenu());

		Log.d("zzz", "配送状态" + mDetail.getReceiveStatus());

		// Statuses "0" to "7" only relabel the button with the gray background and attach no
		// listener. "10" labels it for dispatch and calls receiveStatus on click. Any other value
		// leaves the button as it was.
		switch (mDetail.getReceiveStatus()) {
		case "0":
			btn_receive.setText("待派送");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "1":

			btn_receive.setText("取货中");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "2":

			btn_receive.setText("已送达");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "3":

			btn_receive.setText("无效单");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "4":

			btn_receive.setText("问题单");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "5":

			btn_receive.setText("配送中");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "6":

			btn_receive.setText("中转中");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "7":

			btn_receive.setText("待确认");
			btn_receive.setBackgroundResource(R.drawable.common_gray_btn_selector);
			break;
		case "10":
			btn_receive.setText("配送");
			btn_receive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 点击配送

					receiveStatus();
				}
			});
			break;
		default:
			break;
		}

		// A missing button code is treated as "2", which also keeps the equals calls below from
		// running on null.
		if (mDetail.getButton() == null) {
			mDetail.setButton("2");
		}

		// Four separate checks on distinct values, so at most one block applies; code "1" offers
		// accept (type 1) and cancel.
		if (mDetail.getButton().equals("1")) {
			// 待接单
			btn_red.setText("接单");
			btn_gray.setText("取消订单");

			btn_red.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 接单
					takeOrder(1);

				}
			});
			btn_gray.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消订单
					UiUtil.showAlertDialog(WaiMaiOrderDetailActivity.this, "提示",
							"确定要取消该订单吗？", "确定", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// 根据支付方式取消订单

									if (mDetail.getWay().equals("在线支付")) {
										takeOrder(5);
									} else {

										takeOrder(3);
									}
								}
							}, null);
				}
			});
		}
		// Code "2" offers finish (type 2) and refund (type 5) and repeats the isReceive check from
		// initView for the delivery button.
		if (mDetail.getButton().equals("2")) {
			// 出餐完成
			btn_red.setText("完成");
			btn_gray.setText("申请退款");

			btn_receive.setVisibility(AppHolder.isReceive.equals("1") ? View.GONE : View.VISIBLE);

			btn_red.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 出餐完成

					takeOrder(2);

				}
			});
			btn_gray.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 申请退款
					UiUtil.showAlertDialog(WaiMaiOrderDetailActivity.this, "提示",
							"确定要申请退款吗？", "确定", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击申请退款

									takeOrder(5);
								}
							}, null);
				}
			});
		}

		// Code "3" offers finish (type 2) and a cancel that always sends type 3, with no payment
		// check.
		if (mDetail.getButton().equals("3")) {
			btn_red.setText("完成");
			btn_gray.setText("取消订单");
			btn_receive.setVisibility(AppHolder.isReceive.equals("1") ? View.GONE : View.VISIBLE);
			btn_red.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 出餐完成

					takeOrder(2);

				}
			});
			btn_gray.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消订单
					UiUtil.showAlertDialog(WaiMaiOrderDetailActivity.this, "提示",
							"确定要取消该订单吗？", "确定", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击取消订单

									takeOrder(3);

								}
							}, null);
				}
			});
		}
		// Code "4" leaves only the red button, which sends type 4 after a confirmation.
		if (mDetail.getButton().equals("4")) {
			btn_red.setText("删除订单");
			btn_gray.setVisibility(View.GONE);
			btn_red.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除订单
					UiUtil.showAlertDialog(WaiMaiOrderDetailActivity.this, "提示",
							"确定要取消该订单吗？", "确定", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									takeOrder(4);

								}
							}, null);
				}
			});
		}
	}

	/**
	 * Posts act "merState" with the type as a decimal string. The callers send 1 accept, 2 finish,
	 * 3 cancel, 4 delete and 5 refund or online cancel.
	 */
	private void takeOrder(final int type) {
		final Dialog loadingDialog = UiUtil.showLoadingDialog(this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "merState");
		params.put("id", orderId);
		params.put("type", type + "");
		Arad.http.post("http://api.waimai-shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				com.beanu.arad.utils.Log.d(t);
				UiUtil.hideLoadingDialog(loadingDialog);
				try {

					// The switch has only a default branch, so every type gets the same response
					// handling.
					switch (type) {
					default:

						String status = new JSONObject(t)
								.optString("succeed");

						// "000" means success, "001" failure, and "666" that the order is already
						// out for delivery. Any other value, including a missing key, gets the
						// generic error toast.
						if (status.equals("000")) {

							Toast.makeText(getApplicationContext(), "操作成功",
									Toast.LENGTH_SHORT).show();

							// Closes the detail screen after a successful change, then applies the
							// exit animation.
							finish();
							AnimUtil.pageChangeOutAnim(WaiMaiOrderDetailActivity.this);

						} else if (status.equals("001")) {
							Toast.makeText(getApplicationContext(), "操作失败",
									Toast.LENGTH_SHORT).show();
						} else if (status.equals("666")) {

							// 配送中，拨打配送员电话
							String receiveName = new JSONObject(t)
									.optString("receiveName");
							// Declared final because the dialog's call button reads it later.
							final String receiveMobile = new JSONObject(t)
									.optString("receiveMobile");

							// Shows the courier's name and number and offers to open the dialer
							// with that number.
							new AlertDialog.Builder(
									WaiMaiOrderDetailActivity.this)
									.setMessage(
											"配送中，请联系配送员" + receiveName + ":"
													+ receiveMobile)
									.setPositiveButton(
											"呼叫",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													call(receiveMobile);
												}
											}).setNegativeButton("取消", null)
									.show();
						} else {
							Toast.makeText(getApplicationContext(), "操作错误",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (Exception e) {
					// A body that is not valid JSON lands here; its message goes through the same
					// code002 filter as in loadData.
					if (!e.getMessage().equals(
							getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(
								WaiMaiOrderDetailActivity.this, e.getMessage());
					}
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				MessageUtil.showLongToast(WaiMaiOrderDetailActivity.this,
						getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void call(String receiveMobile) {
		// ACTION_DIAL only opens the dialer prefilled with the number; the user still has to start
		// the call.
		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
				.parse("tel:" + receiveMobile));
		// 启动
		startActivity(phoneIntent);
	}

	private void initView() {
		// Read before anything else, because every request sends this id.
		orderId = getIntent().getStringExtra("orderId");

		orderCode = (TextView) findViewById(R.id.waimai_order_code);
		address = (TextView) findViewById(R.id.waimai_order_address);
		state = (TextView) findViewById(R.id.waimai_order_state);
		time = (TextView) findViewById(R.id.waimai_order_time);
		name = (TextView) findViewById(R.id.waimai_order_name);
		phone = (TextView) findViewById(R.id.waimai_order_phone);
		btn_phone = (Button) findViewById(R.id.btn_phone);

		send_price = (TextView) findViewById(R.id.send_price);
		total_price = (TextView) findViewById(R.id.total_price);
		pay_way = (TextView) findViewById(R.id.pay_way);
		remark = (TextView) findViewById(R.id.order_remark);

		noScrollListView = (NoScrollListView) findViewById(R.id.noscrolllistview);
        // The divider is set before the adapter is attached; setDataToView later feeds the menu
        // items through listAdapter.
        noScrollListView.setDivider(getResources()
				.getDrawable(R.drawable.divider));
		listAdapter = new WaiMaiOrderDetailListAdapter(this);
		noScrollListView.setAdapter(listAdapter);

		btn_red = (Button) findViewById(R.id.btn_ok);
		btn_gray = (Button) findViewById(R.id.btn_cancle);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		// When AppHolder.isReceive is "1", the delivery button starts hidden; codes "2" and "3"
		// apply the same rule again after a load.
		if (AppHolder.isReceive.equals("1")) {
			btn_receive.setVisibility(View.GONE);
		}

		// Tapping the phone text and tapping btn_phone both dial whatever number is currently
		// shown in phone.
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (phone.getText() != null) {
					AndroidUtil.dial(WaiMaiOrderDetailActivity.this, phone
							.getText().toString());
				}
			}
		});

		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (phone.getText() != null) {
					AndroidUtil.dial(WaiMaiOrderDetailActivity.this, phone
							.getText().toString());
				}
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "订单详情";
	}

	@Override
	protected boolean setActionBarLeftButton(ImageView leftButton) {
		leftButton.setImageResource(R.drawable.actionbar_back);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		return true;
	}

	@Override
	protected boolean setActionBarRightButton(ImageView rightButton) {
		// Refresh reruns loadData, which reparses the order and rewires the buttons from the new
		// data.
		rightButton.setImageResource(R.drawable.refresh);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		return true;
	}

	/**
	 * 提交配送请求，成功后按钮改为待确认
	 */
	private void receiveStatus() {

		// Sends act "receive" with the order id and the logged-in user's id as partnerId; no
		// loading dialog is shown for this request.
		AjaxParams params = new AjaxParams();
		params.put("act", "receive");
		params.put("orderId", orderId);
		params.put("partnerId", AppHolder.getInstance().getUser().getId());

		Arad.http.post("http://api.waimai-shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				Log.d("zzz", t);

				try {
					JSONObject jsonObject = new JSONObject(t);
					String status = jsonObject.optString("succeed");
					// On "000" the button shows the waiting-for-confirmation state and its
					// listener is removed, so the request cannot be sent twice from this view.
					if (status.equals("000")) {
						btn_receive.setText("待确认");
						btn_receive
								.setBackgroundResource(R.drawable.common_gray_btn_selector);
						btn_receive.setOnClickListener(null);
					} else {
						Toast.makeText(getApplicationContext(), "发送失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					// A body that cannot be parsed is reported with the same "发送失败" toast as a
					// non-success code.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "发送失败",
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// Only a toast here, since this request opened no dialog.
				MessageUtil.showLongToast(WaiMaiOrderDetailActivity.this,
						getResources().getString(R.string.getdata_error));
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
