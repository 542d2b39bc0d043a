/*
 * Shows a list of user suggestions with their replies: each row gives the user, the submission
 * time and text, a reply marker, and the reply text and time. setData swaps the list and redraws.
 * getView inflates a row once, stores its six TextViews in a ViewHolder tag and rebinds them from
 * the Suggestion at that position.
 */
package com.ixvitra.zdshsh.ui.waimai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.entity.Suggestion;

import java.util.List;

public class WaiMaiSuggestListAdapter extends BaseAdapter {

	private List<Suggestion> mData;
	private Activity mContext;
	public WaiMaiSuggestListAdapter(Activity activity) {
		mContext = activity;
	}
	public void setData(List<Suggestion> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_suggest_list_item, null);
			viewHolder.user = (TextView) convertView.findViewById(R.id.suggestion_user);
			viewHolder.back_btn = (TextView) convertView.findViewById(R.id.suggestion_back);
			viewHolder.time = (TextView) convertView.findViewById(R.id.suggestion_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.suggestion_content);
			viewHolder.back_content = (TextView) convertView.findViewById(R.id.suggestion_back_content);
			viewHolder.back_time = (TextView) convertView.findViewById(R.id.suggestion_back_time);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Suggestion suggestion = mData.get(position);
		viewHolder.user.setText("用户："+suggestion.getUser());
		// Only state "1" is shown as replied, in gray. Every other value, such as "0" or anything
		// unknown, shows not replied in red, and a null state throws.
		if(suggestion.getState().equals("1")){
			viewHolder.back_btn.setText("已回复");
			viewHolder.back_btn.setTextColor(0xff7d7d7d);
		} else {
			viewHolder.back_btn.setText("未回复");
			viewHolder.back_btn.setTextColor(0xffe8423f);
		}
		viewHolder.time.setText("时间："+suggestion.getStime());
		viewHolder.content.setText(suggestion.getScontent());
		// The reply text and reply-time line are filled in whatever the state, so unreplied rows
		// still show the label followed by whatever the reply getters return.
		viewHolder.back_content.setText(suggestion.getRcontent());
		viewHolder.back_time.setText("回复时间："+suggestion.getRtime());
		return convertView;
	}
	private class ViewHolder{
		TextView user;
		TextView back_btn;
		TextView time;
		TextView content;
		TextView back_content;
		TextView back_time;
	}
	
}
