/*
 * Shows a merchant's order statistics for a chosen period or date range as an order count, a sum
 * and a list. Every query goes through submitData. It posts the current date fields and, when a
 * date is missing, the status of the checked radio button. The reply is parsed into a DataCount,
 * which fills the totals and the list adapter. The radio group, the OK button and the first load
 * all trigger a query, while the two date pickers only write text into the date fields, which
 * submitData reads on the next OK press. mStatus is the state shared between the radio listener
 * and the request builder.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.entity.DataCount;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.waimai.adapter.WaiMaiDataCountListAdapter;
import com.ixvitra.zdshsh.ui.widget.NoScrollListView;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;
import java.util.Calendar;

public class WaiMaiDataCountActivity extends MyActivity implements View.OnClickListener {

	private RadioGroup mRadioGroup;
	/**
	 * Period code sent as "status", set to "1", "2" or "3" by radio_1 to radio_3. It starts at "1"
	 * to match radio_1 being checked in initView, so the first query uses it.
	 */
	private String mStatus = "1";
	private RadioButton radio_1;
	private TextView total_num, total_price;
	private TextView tx_date1, tx_date2;
	private NoScrollListView noScrollListView;
	private WaiMaiDataCountListAdapter mAdapter;
	/**
	 * Last parsed reply; replaced on each successful parse and left as it was when parsing throws.
	 */
	private DataCount mDataCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_datacount_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_ok).setOnClickListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radio_1 = (RadioButton) findViewById(R.id.radio_1);
		// This is checked before the listener is registered below, so it fires no request. The
		// first query is the explicit call at the end of this method.
		radio_1.setChecked(true);

		noScrollListView = (NoScrollListView) findViewById(R.id.noscrolllistview);
		noScrollListView.setFocusable(false);
		total_num = (TextView) findViewById(R.id.datacount_total_num);
		total_price = (TextView) findViewById(R.id.datacount_total_price);
		tx_date1 = (TextView) findViewById(R.id.date1);
		tx_date2 = (TextView) findViewById(R.id.date2);
		tx_date1.setOnClickListener(this);
		tx_date2.setOnClickListener(this);

		mAdapter = new WaiMaiDataCountListAdapter(this);
		noScrollListView.setAdapter(mAdapter);

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The fields are cleared before submitData reads them, so the checked period is
				// queried without dates and carries the status.
				tx_date1.setText("");
				tx_date2.setText("");
				switch (checkedId) {
				case R.id.radio_1:
					mStatus = "1";
					submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
					break;
				case R.id.radio_2:
					mStatus = "2";
					submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
					break;
				case R.id.radio_3:
					mStatus = "3";
					submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
					break;
				}
			}
		});
		// 一进来时候就查询数据，
		submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
	}

	/**
	 * Posts one statistics request and shows a loading dialog, which both callbacks hide. start
	 * and end are the text of the date fields, either "yyyy-MM-dd" strings or empty, and must not
	 * be null because equals is called on them.
	 */
	private void submitData(String start, String end) {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在查询");
		AjaxParams params = new AjaxParams();
		params.put("act", "merStatistics");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("type", "1");
		params.put("start", start);
		params.put("end", end);
		// Status is sent only when at least one date is empty; with both dates picked, the range
		// alone decides the query. For example, pressing OK with only the start date set still
		// sends mStatus.
		if (start.equals("") || end.equals("")) {
			params.put("status", mStatus);
		}
		// The callbacks run when the request completes and update this activity's views directly.
		Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// Hidden before parsing, so a parse error cannot leave the dialog on screen.
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode jsonNode = HttpUtil.handleResult(t);
					// findValue searches the whole tree and returns the first "statistics" field
					// it meets.
					JsonNode node = jsonNode.findValue("statistics");
					mDataCount = JsonUtil.node2pojo(node, DataCount.class);
					mAdapter.setData(mDataCount.getDataList());
					total_num.setText("统计：" + mDataCount.getZnum() + "单");
					total_price.setText(mDataCount.getZsum() + "");

				} catch (AradException e) {
					// The exception's message is shown to the user; since it is thrown before any
					// view update, the totals and list keep their previous values.
					MessageUtil.showLongToast(WaiMaiDataCountActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(WaiMaiDataCountActivity.this,
						WaiMaiDataCountActivity.this.getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Writes the picked start date as zero-padded "yyyy-MM-dd". DatePicker months are zero-based,
	 * so month < 9 means a one-digit month after adding one: month 2 and day 5 in year Y give
	 * "Y-03-05". Picking a date does not query; OK does.
	 */
	DatePickerDialog.OnDateSetListener dateListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
			if (month < 9 && dayOfMonth < 10) {
				tx_date1.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
			} else if (month < 9) {
				tx_date1.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
			} else if (dayOfMonth < 10) {
				tx_date1.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
			} else {
				tx_date1.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
			}
		}
	};

	/**
	 * Same formatting as dateListener1, writing into the end date field.
	 */
	DatePickerDialog.OnDateSetListener dateListener2 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
			if (month < 9 && dayOfMonth < 10) {
				tx_date2.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
			} else if (month < 9) {
				tx_date2.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
			} else if (dayOfMonth < 10) {
				tx_date2.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
			} else {
				tx_date2.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
			}
		}
	};

	/**
	 * Opens a date picker preset to today: type 1 edits the start date, type 2 the end date, and
	 * other values do nothing. Case 2 reuses the dialog local declared in case 1, since all cases
	 * of a switch share one scope.
	 */
	private void creatDateDialog(int type) {
		Calendar calendar = Calendar.getInstance();
		switch (type) {
		case 1:
			Dialog dialog = new DatePickerDialog(this, dateListener1, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case 2:
			dialog = new DatePickerDialog(this, dateListener2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		}
	}

	/**
	 * OK queries with whatever is in both date fields; tapping a date field only opens its picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
			break;
		case R.id.date1:
			creatDateDialog(1);
			break;
		case R.id.date2:
			creatDateDialog(2);
			break;
		}

	}

	@Override
	protected String getActionBarTitle() {
		return "数据统计";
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
	protected boolean setActionBarRightButton(final ImageView rightButton) {
		rightButton.setImageResource(R.drawable.seting);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!waimai_menuPopupWindow.isShowing()) {
					waimai_menuPopupWindow.showAsDropDown(rightButton);
					showDim();
				}
			}
		});
		return true;
	}
}
