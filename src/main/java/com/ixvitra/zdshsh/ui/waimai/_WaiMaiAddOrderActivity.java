/*
 * Android screen for adding a dish to the seller's menu. It collects name, price, unit and amount
 * from text fields and a category label set through the handler, checks that none is empty, and
 * posts them to the shop service. When the screen is created, it registers its Handler with the
 * application, which delivers message 1 with a category id and name, and it requests the seller's
 * category list. When a save comes back with "succeed" equal to "000", it passes code 7 to the
 * application, opens the package management screen and finishes.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.entity.OrderCategoryDetail;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.base.MyApplication;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class _WaiMaiAddOrderActivity extends MyActivity implements View.OnClickListener {

	private TextView mSortTextView = null;
	private TextView mSaveTextView = null;
	private TextView mResetTextView = null;
	private EditText mNameEditText = null;
	private EditText mPriceEditText = null;
	private EditText mUnitEditText = null;
	private EditText mMountEditText = null;
	/**
	 * Filled by getCategory from the response's "maxList" node; stays null if the request or the
	 * parsing fails.
	 */
	private List<OrderCategoryDetail> mCategories = null;
	private MyApplication mApplication = null;
	/**
	 * Sent as the "category" parameter on save. It is empty until a message 1 arrives, and reset
	 * leaves it unchanged.
	 */
	private String mSortId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_order_main);
		mApplication = (MyApplication)this.getApplication();
		// Registration lets message 1 reach this screen; it must be paired with the unregister in
		// onDestroy so the application drops this handler when the screen goes away.
		mApplication.registerHandlerCallBack(handler);
		setLayout();
		setListenner();
		this.getCategory();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.unRegisterHandlerCallBack(handler);
	}

	private void setLayout() {
		mSortTextView = (TextView)this.findViewById(R.id.add_order_category);
		mSaveTextView = (TextView)this.findViewById(R.id.add_order_save);
		mResetTextView = (TextView)this.findViewById(R.id.add_order_reset);
		mNameEditText = (EditText)this.findViewById(R.id.add_order_name);
		mPriceEditText = (EditText)this.findViewById(R.id.add_order_price);
		mUnitEditText = (EditText)this.findViewById(R.id.add_order_unit);
		mMountEditText = (EditText)this.findViewById(R.id.add_order_mount);
	}

	private void setListenner() {
		mSortTextView.setOnClickListener(this);
		mSaveTextView.setOnClickListener(this);
		mResetTextView.setOnClickListener(this);
	}
	
	/**
	 * Posts act=sellMenu, from=business and the logged-in user's id. HttpUtil.handleResult either
	 * returns the parsed tree or throws AradException, and findValue picks the first "maxList"
	 * field found anywhere in that tree.
	 */
	private void getCategory() {
		final Dialog loadingDialog = UiUtil.showLoadingDialog(_WaiMaiAddOrderActivity.this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellMenu");
		params.put("from", "business");
		params.put("id", AppHolder.getInstance().getUser().getId());
		Arad.http.post("http://www.shop-service.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
			Log.d("zzz" , t + "");
				// The dialog is hidden before parsing, so every outcome closes it; the catch
				// blocks hide it a second time.
				UiUtil.hideLoadingDialog(loadingDialog);
				JsonNode jNode;
				try {
					jNode = HttpUtil.handleResult(t);
					mCategories = JsonUtil.node2pojo(jNode.findValue("maxList"),new TypeReference<ArrayList<OrderCategoryDetail>>() {});
				} catch (AradException e) {
					// An AradException whose message equals the code002 string is silently
					// ignored; any other message is shown as a long toast.
					if (!e.getMessage().equals(getResources().getString(R.string.code002)))
						MessageUtil.showLongToast(_WaiMaiAddOrderActivity.this,	e.getMessage());
				}catch (JsonProcessingException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
				} catch (IOException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Transport failures show the generic data error and close the dialog.
				MessageUtil.showLongToast(_WaiMaiAddOrderActivity.this,	getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Field texts are sent exactly as typed, without parsing or trimming, so a price of "12.5"
	 * goes out as "12.5". The user id comes from AppHolder and the category from mSortId.
	 */
	private void submit()
	{
		final Dialog loadingDialog = UiUtil.showLoadingDialog(_WaiMaiAddOrderActivity.this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellMenuAdd");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("title", mNameEditText.getText().toString());
		params.put("price", mPriceEditText.getText().toString());
		params.put("unit", mUnitEditText.getText().toString());
		params.put("total", mMountEditText.getText().toString());
		params.put("category", mSortId);
		Arad.http.post("http://www.shop-service.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("zzz" , t + "");
				UiUtil.hideLoadingDialog(loadingDialog);
				try {
					JSONObject json = new JSONObject(t);
					// optString gives "" when "succeed" is absent, so a reply without it counts as
					// a failure instead of throwing.
					String status = json.optString("succeed");
					if (status.equals("000"))
					{
						Toast.makeText(getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();
						// Code 7 with no data goes to the application's handler mechanism before
						// this screen starts the next one and finishes.
						mApplication.setHandlerCallBackInfo(7, null);
						Intent intent = new Intent(_WaiMaiAddOrderActivity.this,_WaiMaiTaoCanManageActivity.class);
						startActivity(intent);
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(),"添加失败",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON only prints a stack trace; the dialog is already
					// hidden, and no toast is shown.
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(_WaiMaiAddOrderActivity.this,	getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "菜品编辑";
	}

	@Override
	protected boolean setActionBarLeftButton(ImageView leftButton) {
		leftButton.setImageResource(R.drawable.actionbar_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_WaiMaiAddOrderActivity.this.onBackPressed();
			}
		});
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_order_category:
			Intent intent = new Intent(this, SortSelectActivity.class);
			this.startActivity(intent);
			break;
			
		case R.id.add_order_save:
			// Checks run in order and stop at the first empty field, so with both category and
			// name empty only the category prompt appears. Only an exactly empty string fails, so
			// a single space passes.
			if (mSortTextView.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(),"请选择菜品归属类别",Toast.LENGTH_SHORT).show();
			} else if (mNameEditText.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(),"请选择菜品名称",Toast.LENGTH_SHORT).show();
			} else if (mPriceEditText.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(),"请选择菜品价格",Toast.LENGTH_SHORT).show();
			} else if (mUnitEditText.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(),"请选择菜品单位",Toast.LENGTH_SHORT).show();
			} else if (mMountEditText.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(),"请选择菜品数量",Toast.LENGTH_SHORT).show();
			} else
				submit();
			break;
			
		// Clears all five visible values, including the category label, which makes save prompt
		// for a category again.
		case R.id.add_order_reset:
			mNameEditText.setText("");
			mPriceEditText.setText("");
			mUnitEditText.setText("");
			mMountEditText.setText("");
			mSortTextView.setText("");
			break;
		}
	}
	
	// Message 1 carries the chosen category's id and name
	private Handler handler = new Handler() {
		// The handler is built during construction on the main thread, so it updates the views on
		// that thread. It ignores any message code other than 1.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				mSortId = bundle.getString("id");
				mSortTextView.setText(bundle.getString("name"));
				break;
			}
		};
	};
	
}
