/*
 * Shows the merchant's takeaway orders as a paged list in a PullDownView. Each resume and each
 * pull-to-refresh goes back to page 1 and reloads, and the load-more gesture requests the next
 * page. Every request posts act=merOrder, adds the returned dataList rows to mData and stores
 * totalSize in AppHolder.count.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.entity.Order;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.waimai.adapter.WaiMaiOrderListAdapter;
import com.ixvitra.zdshsh.utils.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 外卖订单管理
 */
public class WaiMaiOrderManageActivity extends MyActivity {

	/**
	 * Next page to request. loadData(page++) sends the current value and then advances it, so
	 * after the first load page is 2.
	 */
	private int page = 1;
	private PullDownView mPullDownView;
	private WaiMaiOrderListAdapter mAdapter;
	private List<Order> mData = new ArrayList<Order>();
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_suggest_activity);

		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mAdapter = new WaiMaiOrderListAdapter(this);
		mPullDownView.getListView().setAdapter(mAdapter);
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				reLoadData();
			}

			@Override
			public void onMore() {
				// Post-increment: if page is 3, page 3 is requested and page becomes 4, even if
				// that request then fails.
				loadData(page++);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, returning from another screen drops the pages already
		// loaded and starts again at page 1.
		reLoadData();
	}

	private void reLoadData() {
		page = 1;
		// Clearing and notifying before the request empties the list at once, so old rows are not
		// shown while page 1 loads.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	private void loadData(int page) {
		// Only page 1 opens the loading dialog and hides the footer; later pages show no dialog.
		if (page == 1) {
			loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
			mPullDownView.setHideFooter();
		}
		AjaxParams params = new AjaxParams();
		params.put("act", "merOrder");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");

		Arad.http.post(Constant.URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				mPullDownView.setShowFooter();
				UiUtil.hideLoadingDialog(loadingDialog);
				try {
					JsonNode node = HttpUtil.handleResult(t);
					List<Order> data = JsonUtil.node2pojo(node.findValue("dataList"),
							new TypeReference<ArrayList<Order>>() {
							});
					// path().asInt() gives 0 when totalSize is missing or is not a number.
					AppHolder.count = node.path("totalSize").asInt();
					// A null or empty page hides the footer.
					if (data == null || data.size() == 0)
						mPullDownView.setHideFooter();
					if (data != null)
						mData.addAll(data);
					// The whole accumulated list is passed each time, not just the new page.
					mAdapter.setData(mData);
				} catch (AradException e) {
					// On an error reply the footer is hidden; a code002 message is not toasted,
					// any other message is.
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					if (!e.getMessage().equals(getResources().getString(R.string.code002)))
						MessageUtil.showLongToast(WaiMaiOrderManageActivity.this, e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// These two calls run whatever the outcome of parsing, so both the load-more and
				// the refresh indicators are reset after every successful response.
				mPullDownView.notifyDidMore();
				mPullDownView.RefreshComplete();
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(WaiMaiOrderManageActivity.this,
						getResources().getString(R.string.getdata_error));
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "订单管理";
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
}
