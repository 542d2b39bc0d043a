/*
 * Lists set meals with a name, price and checkbox, and switches each one on the server when its
 * checkbox is clicked. getView checks the box when the item's state is "1" and attaches a listener
 * that calls changeState for that item. changeState posts a merSwitch request with the item id
 * behind a loading dialog. After a successful reply it flips the item's local state to match the
 * click; otherwise it redraws the rows so the checkbox returns to the unchanged state.
 */
package com.ixvitra.zdshsh.ui.waimai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.entity.MenuManage;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.util.List;

public class WaiMaiTaoCanListAdapter extends BaseAdapter {

	private List<MenuManage> mData;
	private Context mContext;
	public WaiMaiTaoCanListAdapter(Context ct) {
		mContext = ct;
	}
	public void setData(List<MenuManage> data) {
		mData = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_taocao_manage_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.waimai_taocan_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.waimai_taocan_price);
			viewHolder.box = (CheckBox) convertView.findViewById(R.id.waimai_taocan_box);			
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final MenuManage item = mData.get(position);
		viewHolder.name.setText(item.getName());
		viewHolder.price.setText(item.getPrice());
		if(item.getState().equals("1")){
			viewHolder.box.setChecked(true);
		} else {
			viewHolder.box.setChecked(false);
		}
		// The listener is replaced on every bind so it acts on the item the row now shows. By the
		// time it runs, the CheckBox has already flipped its own checked state.
		viewHolder.box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeState(item);
			}
		});		
		return convertView;
	}
	private class ViewHolder{
		TextView name;
		TextView price;
		CheckBox box;
	}
	
	private void changeState(final MenuManage item){
		final Dialog loadingDialog = UiUtil.showLoadingDialog(mContext, "正在提交");
		AjaxParams params = new AjaxParams();
		// Only the action and the item id are sent; the new state is not part of the request.
		params.put("act", "merSwitch");
		params.put("id", item.getId());
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				UiUtil.hideLoadingDialog(loadingDialog);
				try{
					// If handleResult throws an AradException, the local flip below is skipped and
					// the catch redraws the rows.
					HttpUtil.handleResult(t);
					// The check uses endsWith("1"): a state ending in "1" becomes "0" and any
					// other becomes "1". No redraw follows, because the checkbox already shows the
					// new state.
					if(item.getState().endsWith("1")){
						item.setState("0");
					} else {
						item.setState("1");
					}
				} catch (AradException e){
					// An error whose message equals the code002 string is not toasted, though the
					// rows are still redrawn.
					if(!e.getMessage().equals(mContext.getResources().getString(R.string.code002))){
						MessageUtil.showLongToast(mContext, e.getMessage());
					}
					notifyDataSetChanged(); // the checkbox shows the click: redraw it from the unchanged state
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the item state stays unchanged, a generic load-error
				// toast is shown and the rows are redrawn from it.
				MessageUtil.showLongToast(mContext, mContext
						.getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				notifyDataSetChanged();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
}
