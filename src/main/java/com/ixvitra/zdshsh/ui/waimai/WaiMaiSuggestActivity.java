/*
 * Shows a paged list of feedback suggestions for the logged-in user and opens a reply screen for
 * entries whose state is not "1". reLoadData resets the shared page counter and mData, then
 * loadData posts the merMessage request. Each response is appended to mData and handed whole to
 * the adapter. The PullDownView drives refresh and load-more, and its footer is hidden when a page
 * comes back empty, which stops further paging. Because onResume reloads every time, coming back
 * from the reply screen fetches fresh states.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.entity.Suggestion;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.waimai.adapter.WaiMaiSuggestListAdapter;
import com.ixvitra.zdshsh.utils.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaiMaiSuggestActivity extends MyActivity {
	
	private PullDownView mPullDownView;
	private ListView mListView;
	private WaiMaiSuggestListAdapter mAdapter;
	/**
	 * Next page number to request. reLoadData sets it to 1 and then post-increments, so after a
	 * reload it holds 2; the next onMore asks for page 2 and leaves 3.
	 */
	private int page = 1;	//分页参数
	private Dialog loadingDialog;
	
	/**
	 * Every suggestion loaded since the last reload, in page order. Both the adapter and the item
	 * click handler read it, and it is cleared only in reLoadData.
	 */
	private List<Suggestion> mData = new ArrayList<Suggestion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_suggest_activity);
		initView();
	}
	
	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate refetches the list each time the screen comes
		// back into view, such as after a reply has been sent.
		reLoadData();
		super.onResume();
	}

	private void initView() {
		initPullDownView();
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mAdapter = new WaiMaiSuggestListAdapter(this);
		mListView.setAdapter(mAdapter);

		// 下拉刷新,上拉加载更多
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				reLoadData();
			}

			@Override
			public void onMore() {
				// Passes the current page and then advances the counter, so repeated pulls request
				// consecutive pages.
				loadData(page++);
				
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one ahead of mData, so position 1 maps to mData index 0.
				Suggestion item = mData.get(position -1);
				if(!item.getState().equals("1")){	//未回复过,才跳转进入
					Intent intent = new Intent(
							WaiMaiSuggestActivity.this,
							WaiMaiSuggestBackActivity.class);
					// The reply screen reads this id back under the same "id" key.
					intent.putExtra("id", item.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(WaiMaiSuggestActivity.this);
				}
			}
		});
	}

	private void loadData(int page){
		// Only the first page shows the blocking dialog and hides the footer. Every response still
		// calls hideLoadingDialog on the stored field.
		if (page == 1) {
			loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
			mPullDownView.setHideFooter();
		}
		AjaxParams params = new AjaxParams();
		params.put("act", "merMessage");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The footer is shown first and hidden again below if the page is empty, so an
				// empty or null page is what ends load-more.
				mPullDownView.setShowFooter();
				UiUtil.hideLoadingDialog(loadingDialog);

				try {
					JsonNode jsonNode = HttpUtil.handleResult(t);
					List<Suggestion> data = JsonUtil.node2pojo(
							jsonNode.findValue("dataList"),
							new TypeReference<ArrayList<Suggestion>>() {
							});
					if (data == null || data.size() == 0) {
						mPullDownView.setHideFooter();
					}
					if (data != null) {
						// New rows go after the earlier pages, and the whole accumulated list is
						// then passed to the adapter.
						mData.addAll(data);
					}
					mAdapter.setData(mData);
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				} catch (AradException e) {
					// handleResult reports a server-side error as an AradException, whose message
					// is shown. The footer is hidden, so no further pages are offered.
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();
					MessageUtil.showLongToast(WaiMaiSuggestActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				} catch (IOException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(WaiMaiSuggestActivity.this,
						getResources().getString(R.string.getdata_error));
				
				// On a network failure the list keeps what it already had, and the footer is
				// hidden so load-more stops until the next refresh.
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				
				UiUtil.hideLoadingDialog(loadingDialog);

				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private void reLoadData() {
		// Page 1 is requested below, and the post-increment leaves the counter at 2.
		page = 1;
		mData.clear();
		// Notifies right after clearing, so the adapter is told the list changed before any new
		// data arrives.
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	@Override
	protected String getActionBarTitle() {
		return "用户反馈";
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
