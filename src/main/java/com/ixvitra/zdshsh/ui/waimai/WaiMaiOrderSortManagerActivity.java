/*
 * Turns the category list screen into a category manager. It shows two add buttons, opens an edit
 * screen for a tapped category, and reloads the list when message 107 arrives. The handler is
 * registered with the application in onCreate and unregistered in onDestroy, so a reload request
 * can reach this screen only while it exists.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.entity.OrderCategoryDetail;
import com.ixvitra.zdshsh.ui.base.MyApplication;

/**
 * 商品分类管理：分类列表，点击编辑；添加分类；添加菜品
 */
public class WaiMaiOrderSortManagerActivity extends SortSelectActivity implements View.OnClickListener {

	private MyApplication mApplication;

	// 分类添加、编辑保存后发送 107，重新加载
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message code other than 107 is ignored, and loadData is inherited from the
			// parent screen.
			if (msg.what == 107) {
				loadData();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getApplication();
		mApplication.registerHandlerCallBack(handler);
		// Both buttons start hidden in the shared layout and share this activity as their
		// listener, and onClick tells them apart by id.
		for (int id : new int[] { R.id.sort_add_btn, R.id.sort_add_order_btn }) {
			findViewById(id).setVisibility(View.VISIBLE);
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.unRegisterHandlerCallBack(handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mCategories directly, so list rows are taken to match categories
		// one to one.
		OrderCategoryDetail category = mCategories.get(position);
		Intent intent = new Intent(this, _EditSortActivity.class);
		intent.putExtra("id", category.getId());
		intent.putExtra("title", category.getTitle());
		startActivity(intent);
		AnimUtil.pageChangeInAnim(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sort_add_btn) {
			startActivity(new Intent(this, _AddSortActivity.class));
		} else {
			startActivity(new Intent(this, _WaiMaiAddOrderActivity.class));
		}
		AnimUtil.pageChangeInAnim(this);
	}

	@Override
	protected String getActionBarTitle() {
		return "商品分类管理";
	}
}
