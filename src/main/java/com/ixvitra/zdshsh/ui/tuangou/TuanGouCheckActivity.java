/*
 * Lets a merchant check a group-buy code in two steps: a request with type 1 verifies the code and
 * shows its title and price, then a request with type 2 for the same code consumes it. mType holds
 * the current step. onClick passes it to checkCode together with the entered code. A successful
 * verify reply moves mType from 1 to 2, and any edit to the code field moves it back to 1. A
 * failed reply is parsed again for an error status, and the back key needs two presses within
 * waitTime to close the app.
 */
package com.ixvitra.zdshsh.ui.tuangou;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.utils.HttpUtil;

/**
 * 团购-验证消费
 */

public class TuanGouCheckActivity extends MyActivity implements
		View.OnClickListener {
	/**
	 * Views looked up once in initView and later changed from the network callbacks in checkCode.
	 */
	private EditText et_code;
	private TextView tx_name,tx_price;
	private LinearLayout info_layout;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuangou_check_activity);
		initView();
	}

	private void initView() {
		info_layout = (LinearLayout) findViewById(R.id.tuangou_info_layout);
		et_code = (EditText) findViewById(R.id.tuangou_code_et);
		tx_name = (TextView) findViewById(R.id.tuangou_check_name);
		tx_price = (TextView) findViewById(R.id.tuangou_check_price);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Resetting on every edit means a code typed after a successful verify has to be
				// verified again before the button can consume it.
				mType = 1;//验证码改了，先重新验证
				btn_ok.setText("验证");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	

	/**
	 * Posts act merValidate with the merchant id, the step type and the code, and shows a loading
	 * dialog until a reply or a failure comes back. The type captured here, not the current mType,
	 * decides what the reply does.
	 */
	private void checkCode(int type,String code) {
		final Dialog dialog = UiUtil.showLoadingDialog(this,"正在验证");
		AjaxParams params = new AjaxParams();
		params.put("act", "merValidate");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("type", type+"");
		params.put("code", code);

		Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					// A reply that HttpUtil.handleResult rejects throws AradException, and the
					// catch below parses the same text again for its error fields.
					JsonNode data  = HttpUtil.handleResult(t);
					info_layout.setVisibility(View.VISIBLE);
					tx_name.setText(data.findValue("title").asText());
					tx_price.setText(data.findValue("price").asText());
					// Trace: a verify reply (type 1) sets mType to 2, so the next press consumes.
					// A consume reply (type 2) shows an alert, and its confirm button clears the
					// field and hides the info panel. Clearing the field fires the watcher, which
					// puts mType back to 1.
					if (type==1) {
						mType = 2;//更新type为2，下次点击为消费
						btn_ok.setText("消费");
					}
					if (type==2) {
						UiUtil.showAlertDialog(TuanGouCheckActivity.this, "提示", "消费成功！", "确定",null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								et_code.setText("");
								info_layout.setVisibility(View.GONE);
							}
						},null);
					}
				} catch (AradException e1) {
					UiUtil.hideLoadingDialog(dialog);
					try {
						JsonNode error = HttpUtil.handleResultException(t);
						String status  = error.findValue("succeed").asText();
						// Only the status "001" shows the server's own title in an alert; any
						// other status shows the exception message as a toast.
						if (status != null && status.equals("001")) {
							final String title = error.findValue("title").asText();
							UiUtil.showAlertDialog(TuanGouCheckActivity.this, "提示", title, "确定",null, null,null);
							
						} else {
							MessageUtil.showLongToast(TuanGouCheckActivity.this, e1.getMessage());
						}
					} catch (AradException e) {
						e.printStackTrace();
						MessageUtil.showLongToast(TuanGouCheckActivity.this, e.getMessage());
					}
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(TuanGouCheckActivity.this,
						TuanGouCheckActivity.this.getResources().getString(
								R.string.getdata_error));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Step sent with the next button press: 1 verifies, 2 consumes. It starts at 1, so the first
	 * press always verifies.
	 */
	private int mType = 1;  //1：验证  2：消费
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			final String code = et_code.getText().toString();
			// An empty code is rejected locally, so no request is sent and mType stays unchanged.
			if (code.equals("")) {
				MessageUtil.showLongToast(getApplicationContext(), "请输入验证码");
				return;
			}
			checkCode(mType,code);
			break;
		}

	}

	@Override
	protected String getActionBarTitle() {

		// The action bar shows the merchant's title taken from the user held in AppHolder.
		return AppHolder.getInstance().getUser().getTitle();
	}

	@Override
	protected boolean setActionBarRightButton(final ImageView rightButton) {
		rightButton.setImageResource(R.drawable.seting);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is only shown and the screen dimmed when the popup is not already open,
				// so repeated taps do not stack it.
				if (!tuangou_menuPopupWindow.isShowing()) {
					tuangou_menuPopupWindow.showAsDropDown(rightButton);
					showDim();
				}
			}
		});
		return true;
	}

	/**
	 * Double-press exit: touchTime starts at 0, so the first back press always shows the hint.
	 * Example: a press at 10000 ms stores touchTime; a press at 11500 ms is 1500 ms later, below
	 * 2000, so the app finishes. A press at 12500 ms would instead show the hint again and restart
	 * the window.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
