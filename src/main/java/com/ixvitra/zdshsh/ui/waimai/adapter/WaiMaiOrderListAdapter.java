/*
 * Builds the rows of an order list, one per Order, each showing a countdown serial number, order
 * number, delivery address, time, customer name and phone, coloured by the order's status. setData
 * replaces the list and redraws, and getView binds a recycled or freshly inflated row through a
 * ViewHolder tag. The serial number is read from the shared AppHolder.count, so that value must be
 * set before rows are drawn for the numbers to be right. Each row's detail button starts
 * WaiMaiOrderDetailActivity for that row's order id.
 */
package com.ixvitra.zdshsh.ui.waimai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.entity.Order;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiOrderDetailActivity;

import java.util.List;

public class WaiMaiOrderListAdapter extends BaseAdapter {

	private List<Order> mData;
	/**
	 * Held as an Activity because the button handler starts another activity from it and plays a
	 * page transition on it.
	 */
	private Activity mContext;
	private String totalSize;
	
	public WaiMaiOrderListAdapter(Activity activity) {
		mContext = activity;
	}
	public void setData(List<Order> data) {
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
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_order_list_item, null);
			viewHolder.orderbianhao = (TextView) convertView.findViewById(R.id.waimai_xuhao);
			viewHolder.orderCode = (TextView) convertView.findViewById(R.id.waimai_order_code);
			viewHolder.address = (TextView) convertView.findViewById(R.id.waimai_order_address);
			viewHolder.state = (TextView) convertView.findViewById(R.id.waimai_order_state);
			viewHolder.time = (TextView) convertView.findViewById(R.id.waimai_order_time);
			viewHolder.name = (TextView) convertView.findViewById(R.id.waimai_order_name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.waimai_order_phone);
			viewHolder.detail_btn = (Button) convertView.findViewById(R.id.waimai_order_detail_btn);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Declared final so the button listener created below can capture the order shown in this
		// row.
		final Order order = mData.get(position);
		// Statuses "1" to "6" each set the state label and one colour shared by the state, code,
		// address, time, name and phone fields. Any other value changes none of these, so a
		// recycled row keeps the label and colours of the order it showed before, and a null
		// status throws.
		if(order.getStatus().equals("1")){//新订单
			viewHolder.state.setText("新订单");
			viewHolder.state.setTextColor(0xffcf241d);
			viewHolder.orderCode.setTextColor(0xffcf241d);
			viewHolder.address.setTextColor(0xffcf241d);
			viewHolder.time.setTextColor(0xffcf241d);
			viewHolder.name.setTextColor(0xffcf241d);
			viewHolder.phone.setTextColor(0xffcf241d);
			// Statuses "1" and "2" give the detail button the red selector with white text;
			// statuses "3" to "6" give it the gray selector with black text.
			viewHolder.detail_btn.setBackgroundResource(R.drawable.common_red_btn_selector);
			viewHolder.detail_btn.setTextColor(0xffffffff);
		}
		if(order.getStatus().equals("2")){//送餐中
			viewHolder.state.setText("送餐中");
			viewHolder.state.setTextColor(0xff00b90c);
			viewHolder.orderCode.setTextColor(0xff00b90c);
			viewHolder.address.setTextColor(0xff00b90c);
			viewHolder.time.setTextColor(0xff00b90c);
			viewHolder.name.setTextColor(0xff00b90c);
			viewHolder.phone.setTextColor(0xff00b90c);
			viewHolder.detail_btn.setBackgroundResource(R.drawable.common_red_btn_selector);
			viewHolder.detail_btn.setTextColor(0xffffffff);
		}
		if(order.getStatus().equals("3")){//已完成
			viewHolder.state.setText("已完成");
			viewHolder.state.setTextColor(0xff7c7c7c);
			viewHolder.orderCode.setTextColor(0xff7c7c7c);
			viewHolder.address.setTextColor(0xff7c7c7c);
			viewHolder.time.setTextColor(0xff7c7c7c);
			viewHolder.name.setTextColor(0xff7c7c7c);
			viewHolder.phone.setTextColor(0xff7c7c7c);
			viewHolder.detail_btn.setBackgroundResource(R.drawable.common_gray_btn_selector);
			viewHolder.detail_btn.setTextColor(0xff000000);
		}
		if(order.getStatus().equals("4")){//失败订单
			viewHolder.state.setText("失败订单");
			viewHolder.state.setTextColor(0xff7c7c7c);
			viewHolder.orderCode.setTextColor(0xff7c7c7c);
			viewHolder.address.setTextColor(0xff7c7c7c);
			viewHolder.time.setTextColor(0xff7c7c7c);
			viewHolder.name.setTextColor(0xff7c7c7c);
			viewHolder.phone.setTextColor(0xff7c7c7c);
			viewHolder.detail_btn.setBackgroundResource(R.drawable.common_gray_btn_selector);
			viewHolder.detail_btn.setTextColor(0xff000000);
		}
		if(order.getStatus().equals("5")){//买家催单
			viewHolder.state.setText("买家催单");
			viewHolder.state.setTextColor(0xff0000ff);
			viewHolder.orderCode.setTextColor(0xff0000ff);
			viewHolder.address.setTextColor(0xff0000ff);
			viewHolder.time.setTextColor(0xff0000ff);
			viewHolder.name.setTextColor(0xff0000ff);
			viewHolder.phone.setTextColor(0xff0000ff);
			viewHolder.detail_btn.setBackgroundResource(R.drawable.common_gray_btn_selector);
			viewHolder.detail_btn.setTextColor(0xff000000);
		}
		if(order.getStatus().equals("6")){//已付款
			viewHolder.state.setText("已付款");
			viewHolder.state.setTextColor(0xffdb70db);
			viewHolder.orderCode.setTextColor(0xffdb70db);
			viewHolder.address.setTextColor(0xffdb70db);
			viewHolder.time.setTextColor(0xffdb70db);
			viewHolder.name.setTextColor(0xffdb70db);
			viewHolder.phone.setTextColor(0xffdb70db);
			viewHolder.detail_btn.setBackgroundResource(R.drawable.common_gray_btn_selector);
			viewHolder.detail_btn.setTextColor(0xff000000);
		}
		// Serial numbers count down from AppHolder.count: with a count of 10, position 0 shows 10
		// and position 3 shows 7. A count of 0 hides the serial field; any other shows it again.
		if(AppHolder.count == 0){
			viewHolder.orderbianhao.setVisibility(View.GONE);
		} else {
			viewHolder.orderbianhao.setVisibility(View.VISIBLE);
			viewHolder.orderbianhao.setText("序号："+(AppHolder.count - position));
		}
		// Each field is shown with its Chinese label in front of the order's value.
		viewHolder.orderCode.setText("订单："+order.getOrdernum());
		viewHolder.address.setText("送餐地址："+order.getAddress());
		viewHolder.time.setText("下单时间："+order.getTime());
		viewHolder.name.setText("姓名："+order.getName());
		viewHolder.phone.setText("电话："+order.getMobile());
		// A new listener is set on every bind, replacing the one left by the row's previous order,
		// so a click opens the order the row now shows.
		viewHolder.detail_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WaiMaiOrderDetailActivity.class);
				// The detail screen receives the order id under the "orderId" extra.
				intent.putExtra("orderId", order.getId());
				mContext.startActivity(intent);
				// The transition animation runs after startActivity, on the current activity.
				AnimUtil.pageChangeInAnim(mContext);
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's eight views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView orderbianhao;
		TextView orderCode;
		TextView address;
		TextView state;
		TextView time;
		TextView name;
		TextView phone;
		Button detail_btn;
	}
	
}
