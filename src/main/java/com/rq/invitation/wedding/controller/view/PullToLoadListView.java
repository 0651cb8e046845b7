package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rq.invitation.wedding.controller.R;

/**
 * 下拉加载更早的消息，用法与 PullToRefreshListView 相同。
 */
public class PullToLoadListView extends PullToRefreshListView {

	public interface OnRefreshListener extends PullToRefreshListView.OnRefreshListener {
	}

	public PullToLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_load_head);
		pullText = "下拉查看更多消息";
		releaseText = "松开加载";
		refreshingText = "正在加载...";
	}
}
