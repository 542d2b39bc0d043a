/*
 * Feeds a list view with one row per item of an order, showing name, quantity, unit price and
 * total. setData swaps in a new list and triggers a redraw, and getCount stays zero until one is
 * set. The first getView for a row inflates the layout and caches its four TextViews in a
 * ViewHolder tag; later calls for a recycled row read them back from the tag.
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

public class WaiMaiOrderDetailListAdapter extends BaseAdapter {

	private List<OrderMenu> mData;
	private Context mContext;
	public WaiMaiOrderDetailListAdapter(Context ct) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_order_detail_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.waimai_order_name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.waimai_order_num);
			viewHolder.price = (TextView) convertView.findViewById(R.id.waimai_order_price);
			viewHolder.total = (TextView) convertView.findViewById(R.id.waimai_order_total);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Unlike the data-count adapter, the getter results go to setText exactly as returned,
		// with no conversion to text here.
		OrderMenu order = mData.get(position);
		viewHolder.name.setText(order.getName());
		viewHolder.num.setText(order.getNum());
		viewHolder.price.setText(order.getPrice());
		viewHolder.total.setText(order.getSum());
		return convertView;
	}
	private class ViewHolder{
		TextView name;
		TextView num;
		TextView price;
		TextView total;
	}
	
}
