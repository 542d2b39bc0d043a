/*
 * Lets a merchant edit the shop title, phone, address and password. initView fills every field
 * except the password from the user held in AppHolder. onClick reads all four fields, checkInput
 * rejects the submit only when every one is empty, and submitData posts act merUpdate. On success
 * the "partner" node of the reply becomes the new stored User, keeping the old user's type, and
 * the screen closes.
 */
package com.ixvitra.zdshsh.ui.tuangou;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixvitra.zdshsh.entity.User;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;

/**
 * 团购商家设置
 */

public class TuanGouComSetActivity extends MyActivity implements
		View.OnClickListener {

	/**
	 * user_name is display only. The four edit fields supply the values that are submitted.
	 */
	private TextView user_name;
	private EditText et_com_name,et_com_password,et_com_phone,et_com_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuangou_comset_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		et_com_name     = (EditText) findViewById(R.id.com_name); 
		et_com_address  = (EditText) findViewById(R.id.com_address); 
		et_com_phone    = (EditText) findViewById(R.id.com_tel); 
		et_com_password = (EditText) findViewById(R.id.com_password); 
		
		user_name = (TextView) findViewById(R.id.user_name);
		// The password field is not filled here, so unless the user types one it is submitted as
		// an empty string.
		User user = AppHolder.getInstance().getUser();
		user_name.setText(user.getUsername());
		et_com_name.setText(user.getTitle());
		et_com_phone.setText(user.getMobile());
		et_com_address.setText(user.getAddress());
	}
	/**
	 * Sends the current merchant's id and type along with the four edited values. The loading
	 * dialog is hidden in both callbacks and in every catch branch.
	 */
	private void submitData(String title,String mobile,String address,String password) {
		final Dialog dialog = UiUtil.showLoadingDialog(this,"正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "merUpdate");
		params.put("id", 	   AppHolder.getInstance().getUser().getId());
		params.put("type",     AppHolder.getInstance().getUser().getType()+"");
		params.put("title", title);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("password", password);
		
		Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					JsonNode node = HttpUtil.handleResult(t);
					// The new User is built from the "partner" node, then its type is set from the
					// previously held user. Whatever the reply holds for type is therefore
					// replaced before the stored user is swapped.
					User user = JsonUtil.node2pojo(node.findValue("partner"), User.class);
					user.setType(AppHolder.getInstance().getUser().getType());
					AppHolder.getInstance().setUser(user);
					
					MessageUtil.showLongToast(getApplicationContext(), "修改成功");
					// The activity only closes on success. On an error the form stays filled so
					// the user can retry.
					finish();
				} catch (AradException e) {
					UiUtil.hideLoadingDialog(dialog);
					MessageUtil.showLongToast(TuanGouComSetActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					UiUtil.hideLoadingDialog(dialog);
					e.printStackTrace();
				} catch (IOException e) {
					UiUtil.hideLoadingDialog(dialog);
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(TuanGouComSetActivity.this,
						TuanGouComSetActivity.this.getResources().getString(
								R.string.getdata_error));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	
	/**
	 * Passes if any one field is non-empty. For example, an edited title with an empty password
	 * passes and is sent with the empty password. Because the title, phone and address start
	 * filled, this fails only if the user clears all of them.
	 */
	private boolean  checkInput(String title,String password,String phone,String address) {
		if (title.equals("") && 
			password.equals("") && 
			phone.equals("") && 
			address.equals("")) 
		{
			MessageUtil.showLongToast(getApplicationContext(), "请输入修改内容");
			return false;
		}
		return true;
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String title 	 = et_com_name.getText().toString(); 
			String password  = et_com_password.getText().toString(); 
			String phone     = et_com_phone.getText().toString(); 
			String address   = et_com_address.getText().toString(); 
			// Arguments are reordered to match submitData's order: title, mobile, address,
			// password.
			if (checkInput(title,password,phone,address))
				submitData(title,phone,address,password);
			break;
		}

	}

	@Override
	protected String getActionBarTitle() {
		return "商家设置";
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
}
