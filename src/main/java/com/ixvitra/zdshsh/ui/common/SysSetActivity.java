/*
 * Settings screen that shows a title chosen by the user type, the installed version, and the
 * support phone and website from the startup init info. Its two buttons check for updates or dial
 * the support number, and both do nothing when init info is missing. The left action bar button is
 * claimed for going back.
 */
package com.ixvitra.zdshsh.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.utils.AndroidUtil;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.update.UpdateUtil;

/*系统设置*/
public class SysSetActivity extends MyActivity implements View.OnClickListener{
	
	private TextView title; /*标题*/
	private TextView version; /*版本号*/
	private TextView service_phone; /*客服热线*/
	private TextView office_site; /*公司网址*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_set_activity);
		initView();
	}
    
	/*初始化*/
	private void initView(){
		findViewById(R.id.sys_set_servicePhone_btn).setOnClickListener(this);
		findViewById(R.id.sys_set_update_btn).setOnClickListener(this);
		title = (TextView) findViewById(R.id.sys_set_title);
		version = (TextView) findViewById(R.id.sys_set_version);
		service_phone = (TextView) findViewById(R.id.sys_set_servicePhone);
		office_site = (TextView) findViewById(R.id.sys_set_officesite);
		
		// Assumes a logged-in user; type 1 picks the first title, any other value the second.
		if(AppHolder.getInstance().getUser().getType() == 1){ //外卖
			title.setText("示例外卖商家管理后台");
		}else{
			title.setText("示例生活验证消费管理");
		}
		
		version.setText("当前版本："+UpdateUtil.getVersion(this).versionName);
		// Without init info only the labels show, with no phone or website.
		if(AppHolder.getInstance().getInitInfo() != null){
			service_phone.setText("客服热线："+AppHolder.getInstance().getInitInfo().getPhone());
			office_site.setText("公司网址："+AppHolder.getInstance().getInitInfo().getUrl());
		}else{
			service_phone.setText("客服热线：");
			office_site.setText("公司网址：");
		}
	
	}
	
	@Override
	protected String getActionBarTitle() {
		return "系统设置";
	}

	@Override
	protected boolean setActionBarLeftButton(ImageView button) {
		button.setImageResource(R.drawable.actionbar_back);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Returning true keeps the back button visible instead of letting MyActivity hide it.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sys_set_update_btn:
			// Without init info the update tap does nothing either.
			if(AppHolder.getInstance().getInitInfo() != null){
				UpdateUtil.checkVersionByCode(this, AppHolder.getInstance().getInitInfo().getVersionInfo(), true, false);
			}
			break;
		case R.id.sys_set_servicePhone_btn:
			if(AppHolder.getInstance().getInitInfo() != null){
				AndroidUtil.dial(this, AppHolder.getInstance().getInitInfo().getPhone());
			}
			
			break;

		default:
			break;
		}
	}
}
