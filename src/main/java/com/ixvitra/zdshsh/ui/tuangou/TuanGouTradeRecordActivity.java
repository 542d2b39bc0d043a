/*
 * Shows a merchant's consumption statistics, either for a period chosen with radio buttons or for
 * a start and end date picked in dialogs. submitData posts act merCount with both date strings,
 * and adds the radio period as status only when either date is empty. The "statistics" node of the
 * reply becomes a DataCount: its list feeds the adapter, and its count and sum fill two text
 * views. Changing the radio choice clears both dates and queries again. Tapping a date opens a
 * picker, and the OK button queries with whatever dates are shown.
 */
package com.ixvitra.zdshsh.ui.tuangou;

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

/**
 * 团购消费统计
 */

public class TuanGouTradeRecordActivity extends MyActivity implements
		View.OnClickListener {


	/**
	 * The list adapter from the takeout screens is reused; it takes the DataCount list on each
	 * successful reply.
	 */
	private WaiMaiDataCountListAdapter mAdapter;
	private NoScrollListView noScrollListView;
	
	private RadioButton radio_1;
	private RadioGroup mRadioGroup;
	/**
	 * Period code sent as status: "1", "2" or "3" for radio_1, radio_2 and radio_3. The default
	 * "1" matches radio_1 being checked in initView.
	 */
	private String mStatus = "1"; 
	/**
	 * Holds the last parsed statistics, replaced on every successful query.
	 */
	private DataCount mDataCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_datacount_activity);
		initView();
	}

	private 	TextView total_num,total_price,tx_date1,tx_date2;
	private void initView() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		radio_1=(RadioButton) findViewById(R.id.radio_1);
		// Checked before the listener is attached, so no query fires from this. The explicit call
		// at the end of initView does the first load.
		radio_1.setChecked(true);

		noScrollListView = (NoScrollListView) findViewById(R.id.noscrolllistview);
		noScrollListView.setFocusable(false);
		
		total_num   = (TextView) findViewById(R.id.datacount_total_num);
		total_price = (TextView) findViewById(R.id.datacount_total_price);
		tx_date1    = (TextView) findViewById(R.id.date1);
		tx_date2    = (TextView) findViewById(R.id.date2);
		tx_date1.setOnClickListener(this);
		tx_date2.setOnClickListener(this);
		mAdapter = new WaiMaiDataCountListAdapter(this);
		noScrollListView.setAdapter(mAdapter);
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Both dates are cleared first, so the query below has empty dates and therefore
				// sends the newly chosen status.
				tx_date1.setText("");
				tx_date2.setText("");
				switch (checkedId) {
				case R.id.radio_1:
					mStatus ="1";
					submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
					break;
				case R.id.radio_2:
					mStatus ="2";
					submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
					break;
				case R.id.radio_3:
					mStatus ="3";
					submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
					break;
				default:
					break;
				}
			}
		});
		// First query: both dates are empty here, so status "1" is sent.
		submitData(tx_date1.getText().toString(), tx_date2.getText().toString());
		
	}

	private void submitData(String start,String end) {
		final Dialog dialog = UiUtil.showLoadingDialog(this,"正在查询");
		AjaxParams params = new AjaxParams();
		params.put("act", "merCount");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("start", start);
		params.put("end", end);
		// Example: if only a start date was picked and end is empty, the start is sent together
		// with the period status. With both dates filled, no status is sent and only the range
		// applies.
		if (start.equals("") || end.equals("")) {
			params.put("status", mStatus);
		}
		Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The loading dialog is hidden before parsing, so a parse error below leaves
				// nothing showing but the logged stack trace.
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode node = HttpUtil.handleResult(t);
					mDataCount = JsonUtil.node2pojo(node.findValue("statistics"), DataCount.class);
					// The adapter gets the new list, and the totals show the count (with the
					// prefix and unit text) and the sum as plain text.
					mAdapter.setData(mDataCount.getDataList());
					
					total_num.setText("统计：" + mDataCount.getZnum()+"单");
					total_price.setText(mDataCount.getZsum()+"");
				} catch (AradException e) {
					MessageUtil.showLongToast(TuanGouTradeRecordActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(TuanGouTradeRecordActivity.this,
						TuanGouTradeRecordActivity.this.getResources().getString(
								R.string.getdata_error));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	
	/**
	 * type 1 picks the start date and type 2 the end date; both dialogs open on today's date. Any
	 * other type does nothing.
	 */
	private void creatDateDialog(int type) {
		Calendar calendar = Calendar.getInstance();
		switch (type) {
		case 1:
			Dialog dialog1 = new DatePickerDialog(TuanGouTradeRecordActivity.this, dateListener1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog1.show();
			break;
		case 2:
			Dialog dialog2 = new DatePickerDialog(TuanGouTradeRecordActivity.this, dateListener2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog2.show();
			break;
		}
		
		
	}
	

	/**日期选择监听器*/
	DatePickerDialog.OnDateSetListener dateListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			
			// DatePicker months are 0-based, so month 0 becomes 1. Parts are not zero-padded, so
			// the text reads year-month-day with one digit for single-digit months and days.
			// Picking a date does not query; the OK button does.
			tx_date1.setText(year +"-" + (month + 1) + "-" + dayOfMonth);
		}
	};
	DatePickerDialog.OnDateSetListener dateListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			
			tx_date2.setText(year +"-" + (month + 1) + "-" + dayOfMonth);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Sends the two shown dates. If either is still empty, the current radio status is
			// added instead of a full range.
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
		return "消费查询统计";
	}

	@Override
	protected boolean setActionBarLeftButton(ImageView leftButton) {
		// The left action bar button acts like the system back key.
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
				// The shared menu is only shown and the screen dimmed when the popup is not
				// already open.
				if (!tuangou_menuPopupWindow.isShowing()) {
					tuangou_menuPopupWindow.showAsDropDown(rightButton);
					showDim();
				}
			}
		});
		return true;
	}
}
