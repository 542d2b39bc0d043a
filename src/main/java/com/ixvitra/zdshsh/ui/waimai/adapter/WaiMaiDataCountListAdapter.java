/*
 * Feeds a list view with one row per ordered item, showing its name, quantity, unit price and
 * total. setData replaces the whole list and asks the view to redraw. Until a list is set,
 * getCount reports zero, so no rows are built. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag, so the four TextView lookups happen only when a row is first inflated.
 */
package com.ixvitra.zdshsh.ui.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.entity.OrderMenu;

import java.util.List;

public class WaiMaiDataCountListAdapter extends BaseAdapter {

	private List<OrderMenu> mData;
	private Context mContext;
	public WaiMaiDataCountListAdapter(Context ct) {
		mContext = ct;
	}
	public void setData(List<OrderMenu> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_datacount_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.waimai_datacount_name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.waimai_datacount_num);
			viewHolder.price = (TextView) convertView.findViewById(R.id.waimai_datacount_price);
			viewHolder.total = (TextView) convertView.findViewById(R.id.waimai_datacount_total);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Concatenating each value with an empty string turns it into text before setText,
		// whatever type the getter returns.
		OrderMenu order = mData.get(position);
		viewHolder.name.setText(order.getName());
		viewHolder.num.setText(order.getNum()+"");
		viewHolder.price.setText(order.getPrice()+"");
		viewHolder.total.setText(order.getSum()+"");
		return convertView;
	}
	private class ViewHolder{
		TextView name;
		TextView num;
		TextView price;
		TextView total;
	}
	
}
