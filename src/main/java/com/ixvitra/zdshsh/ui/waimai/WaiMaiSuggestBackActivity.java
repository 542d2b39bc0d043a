/*
 * Lets the merchant write a reply to one suggestion and send it with the merReply request. The
 * suggestion id comes from the intent extra set by the list screen. The OK button validates the
 * text and submits it, and Cancel simply goes back. On an accepted response the screen closes, and
 * the list screen reloads in its onResume.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.utils.HttpUtil;

public class WaiMaiSuggestBackActivity extends MyActivity implements View.OnClickListener {

	private EditText et_content ;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_suggest_back_activity);
		initView();
	}

	private void initView() {
		// Null when the starting intent carries no "id" extra.
		id = getIntent().getStringExtra("id");
		et_content = (EditText) findViewById(R.id.suggest_back_et);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
	}
	
	/**
	 * Rejects only the empty string. Text made of spaces passes and is sent as typed.
	 */
	private boolean checkInput(String content) {
		boolean flag = true;
		if(content.equals("")){
			MessageUtil.showLongToast(getApplicationContext(), "请输入内容");
			flag = false;
		}
		return flag;
	}
	
	private void submitData(String content) {
	// The dialog is held in a final local so the callbacks can hide the one they belong to.
	final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
	AjaxParams params = new AjaxParams();
	params.put("act", "merReply");
	params.put("id", id);
	params.put("content", content);

	Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			Log.d(t);
			UiUtil.hideLoadingDialog(dialog);
			try {
				// handleResult throws for an error response, so onBackPressed runs only when the
				// reply was accepted. Otherwise the screen stays open and the message is shown.
				HttpUtil.handleResult(t);
				onBackPressed();
			} catch (AradException e) {
				MessageUtil.showLongToast(WaiMaiSuggestBackActivity.this, e.getMessage());
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			MessageUtil.showLongToast(WaiMaiSuggestBackActivity.this,
					getResources().getString(R.string.getdata_error));
			// After a network failure the typed text stays in the field, so the user can press OK
			// again.
			UiUtil.hideLoadingDialog(dialog);

			super.onFailure(t, errorNo, strMsg);
		}
	});

		
}

	@Override
	protected String getActionBarTitle() {
		return "反馈回复";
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String content = et_content.getText().toString();
			if(checkInput(content)){
				submitData(content);
			}
			break;

		case R.id.btn_cancle:
			onBackPressed();
			break;
		}
	}
	
}
