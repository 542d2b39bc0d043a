/*
 * Login screen for the merchant app. It checks that a user name and password were entered, works
 * out the merchant type from the radio group, and passes everything to UiUtil.login along with a
 * loading dialog it has just opened. onCreate binds the views and makes this activity the login
 * button's listener.
 */
package com.ixvitra.zdshsh;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.beanu.arad.base.BaseActivity;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdshsh.ui.UiUtil;

/**
 * 登录：外卖商家(type 1) 或 团购商家(type 2)
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name, et_password;
	private RadioGroup rg_type;
	private CheckBox cb_auto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		et_name = (EditText) findViewById(R.id.login_username);
		et_password = (EditText) findViewById(R.id.login_password);
		rg_type = (RadioGroup) findViewById(R.id.login_type);
		cb_auto = (CheckBox) findViewById(R.id.login_auto);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = et_name.getText().toString();
		String password = et_password.getText().toString();
		// An empty field stops the click with a toast. The check is only against "", so input made
		// only of spaces still gets through.
		if (name.equals("")) {
			MessageUtil.showLongToast(this, "请输入用户名");
			return;
		}
		if (password.equals("")) {
			MessageUtil.showLongToast(this, "请输入密码");
			return;
		}
		// The group-buy button maps to type 2. Any other choice, including no checked button, maps
		// to type 1.
		int type = rg_type.getCheckedRadioButtonId() == R.id.login_type_tuangou ? 2 : 1;
		// The auto-login choice is sent as the string "1" or "0". The dialog is shown before login
		// is called and is handed to it.
		UiUtil.login(this, cb_auto.isChecked() ? "1" : "0", UiUtil.showLoadingDialog(this, "正在登录"), type, name, password);
	}
}
