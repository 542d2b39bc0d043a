/*
 * Stand-in for the pull-down list library (com.tools.listviewloadmore): a vertical layout around a
 * ListView with a header row (pulling down past the top, or tapping it, refreshes) and a footer row
 * (tapping it loads more). The header takes list position 0, so the rows start at 1.
 */
package com.tools.listviewloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int PULL_DISTANCE = 120;

	private final ListView mListView;
	private final TextView mHeader;
	private final TextView mFooter;
	private OnPullDownListener mListener;
	private float mDownY = -1;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mListView = new ListView(context);
		mHeader = row(context, "下拉刷新");
		mFooter = row(context, "加载更多");
		mListView.addHeaderView(wrap(mHeader), null, false);
		mListView.addFooterView(wrap(mFooter), null, false);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mFooter.setText("加载中...");
					mListener.onMore();
				}
			}
		});
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
					break;
				case MotionEvent.ACTION_UP:
					if (mDownY >= 0 && event.getY() - mDownY > PULL_DISTANCE) {
						refresh();
					}
					mDownY = -1;
					break;
				}
				return false;
			}
		});
	}

	private static TextView row(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setText(text);
		return view;
	}

	/* A hidden row inside a holder takes no room, which a hidden list row itself still would. */
	private static View wrap(TextView row) {
		FrameLayout holder = new FrameLayout(row.getContext());
		holder.addView(row);
		return holder;
	}

	private void refresh() {
		if (mListener != null) {
			mHeader.setText("正在刷新...");
			mListener.onRefresh();
		}
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public void setHideFooter() {
		mFooter.setVisibility(View.GONE);
	}

	public void setShowFooter() {
		mFooter.setVisibility(View.VISIBLE);
	}

	public void notifyDidMore() {
		mFooter.setText("加载更多");
	}

	public void RefreshComplete() {
		mHeader.setText("下拉刷新");
	}
}
