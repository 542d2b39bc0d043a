/*
 * Launch screen. It posts act=merInit, parses the reply into InitInfo, stores that in AppHolder,
 * and then runs UpdateUtil's version check. When the version check does not claim the flow, it
 * moves on to UiUtil.checkLogin. A failed request, or a reply that cannot be handled or parsed,
 * shows an error toast and still goes on to the login check.
 */
package com.ixvitra.zdshsh;

import android.os.Bundle;

import com.beanu.arad.Arad;
import com.beanu.arad.base.BaseActivity;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.entity.InitInfo;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.update.UpdateUtil;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;

/**
 * 启动页：获取初始化信息，检查版本，然后登录
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);

		AjaxParams params = new AjaxParams();
		params.put("act", "merInit");
		Arad.http.post(Constant.URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					InitInfo info = JsonUtil.node2pojo(HttpUtil.handleResult(t), InitInfo.class);
					AppHolder.getInstance().setInitInfo(info);
					// When checkVersionByCode returns true, this callback makes no login check of
					// its own.
					if (!UpdateUtil.checkVersionByCode(StartActivity.this, info.getVersionInfo(), false, true)) {
						UiUtil.checkLogin(StartActivity.this);
					}
				} catch (AradException | IOException e) {
					// Handling and parse errors go through onFailure, so they get the same toast
					// and login check as a network failure.
					onFailure(e, 0, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(StartActivity.this, getResources().getString(R.string.getdata_error));
				UiUtil.checkLogin(StartActivity.this);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
