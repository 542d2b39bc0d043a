/*
 * Category picker. It posts act=sellMenu for the logged-in user and fills a plain text list with
 * each category's title. A tap sends the chosen id and title through MyApplication's callback with
 * code 1, then closes the screen. The adapter is filled from mCategories in the same order, so a
 * list position indexes mCategories directly.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.entity.OrderCategoryDetail;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.base.MyApplication;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择菜品分类：选中后通过 MyApplication 发送消息 1（id、name）
 */
public class SortSelectActivity extends MyActivity implements AdapterView.OnItemClickListener {

	/**
	 * Replaced as a whole on each successful load. Item clicks rely on it matching the adapter row
	 * for row.
	 */
	protected List<OrderCategoryDetail> mCategories = new ArrayList<OrderCategoryDetail>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_select_activity);
		ListView listView = (ListView) findViewById(R.id.sort_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		loadData();
	}

	/** 获取分类列表 */
	protected void loadData() {
		final Dialog loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellMenu");
		params.put("from", "business");
		// Requires a logged-in user in AppHolder; if getUser() returns null, this line throws.
		params.put("id", AppHolder.getInstance().getUser().getId());
		Arad.http.post(Constant.URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(loadingDialog);
				try {
					// findValue searches the whole reply tree and returns the first field named
					// maxList.
					mCategories = JsonUtil.node2pojo(HttpUtil.handleResult(t).findValue("maxList"),
							new TypeReference<ArrayList<OrderCategoryDetail>>() {
							});
					// Clearing before adding keeps the rows aligned with mCategories; for example,
					// three categories give rows 0 to 2, which map to indices 0 to 2.
					mAdapter.clear();
					for (OrderCategoryDetail category : mCategories) {
						mAdapter.add(category.getTitle());
					}
				} catch (AradException e) {
					// A message equal to the code002 string is not shown; any other AradException
					// message is toasted. The list keeps its earlier contents.
					if (!e.getMessage().equals(getResources().getString(R.string.code002)))
						MessageUtil.showLongToast(SortSelectActivity.this, e.getMessage());
				} catch (IOException e) {
					// A parse failure is only logged: no toast appears and the list is left as it
					// was.
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(SortSelectActivity.this, getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderCategoryDetail category = mCategories.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("id", category.getId());
		bundle.putString("name", category.getTitle());
		((MyApplication) getApplication()).setHandlerCallBackInfo(1, bundle);
		// Closes the picker straight after the choice is handed to the application object.
		finish();
	}

	@Override
	protected String getActionBarTitle() {
		return "选择分类";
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
		// Returning true keeps the back button visible when MyActivity.onResume runs.
		return true;
	}
}
