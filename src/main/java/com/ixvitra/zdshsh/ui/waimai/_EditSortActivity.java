/*
 * Form for editing an existing category. It reuses the add-category layout and the same validation
 * as the add screen. The category id and current title come from intent extras. The sort number
 * field starts empty, so it must be typed again before Save passes validation. Submitting posts
 * sellCateModify with that id, the name and the number; a succeed value of "000" notifies the
 * application with code 107 and closes the screen.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家后台 -- 分类编辑
 *
 */
public class _EditSortActivity extends MyActivity implements View.OnClickListener{

	private EditText mSortEditText = null;	// 类别名称输入框
	private EditText mNumEditText = null;		// 类别序号输入框
	private TextView mSaveTextView = null;		// 保存按钮
	private TextView mResetTextView = null;	// 重置按钮
	
	/**
	 * Replaced in onCreate by the "id" extra, which is null if the intent has none.
	 */
	private String mSortId = "";
	
	private MyApplication mApplication = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sort_main);
		mApplication = (MyApplication) getApplication();
		
		mSortEditText = (EditText) findViewById(R.id.add_sort_name);
		mNumEditText = (EditText) findViewById(R.id.add_sort_number);
		mSaveTextView = (TextView) findViewById(R.id.add_sort_save);
		mResetTextView = (TextView) findViewById(R.id.add_sort_reset);
		
		mSaveTextView.setOnClickListener(this);
		mResetTextView.setOnClickListener(this);
		
		mSortId = getIntent().getStringExtra("id");
		// Only the title is pre-filled. No sort extra is read, so the number field starts empty.
		mSortEditText.setText(getIntent().getStringExtra("title"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_sort_save:
			// Same order as the add screen: the name prompt wins when both fields are empty, and
			// values are not trimmed.
			if(mSortEditText.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入类别名称", Toast.LENGTH_SHORT).show();
			} else {
				if(mNumEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入类别序号", Toast.LENGTH_SHORT).show();
				} else {
					submit();
				}
			}
			break;
		case R.id.add_sort_reset:
			mSortEditText.setText("");
			// Reset blanks the pre-filled title too, not just the user's edits.
			mNumEditText.setText("");
			break;
		}
	}
	
	/** 提交数据() **/
	private void submit() {
		final Dialog loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("act", "sellCateModify");
		// Identifies the category by its own id, where the add screen sends the user's id.
		ajaxParams.put("id", mSortId);
		ajaxParams.put("sort", mNumEditText.getText().toString());
		ajaxParams.put("title", mSortEditText.getText().toString());
		Arad.http.post("http://www.shop.example/mobile.do", ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Log.d("zzz", "" + result);
				
				// Hidden before parsing, so the dialog closes on both the success and failure
				// branches.
				UiUtil.hideLoadingDialog(loadingDialog);
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing succeed field gives an empty string and is treated as a failed
					// edit.
					String status = jsonObject.optString("succeed");
					if(status.equals("000")) {
						// The application is notified before the toast and finish, matching the
						// code used after adding.
						mApplication.setHandlerCallBackInfo(107, null);
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						_EditSortActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not a JSON object is reported with the same toast as a
					// non-"000" status.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				}
				
				
				super.onSuccess(result);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the form stays filled in, so Save can be retried.
				MessageUtil.showLongToast(_EditSortActivity.this, getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);

				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	protected String getActionBarTitle() {
		return "分类编辑";
	}

	@Override
	protected boolean setActionBarLeftButton(ImageView leftButton) {
		leftButton.setImageResource(R.drawable.actionbar_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_EditSortActivity.this.onBackPressed();
			}
		});
		return true;
	}
}
