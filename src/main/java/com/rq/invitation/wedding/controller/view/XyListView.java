/*
 * Subclasses XxListView without changes; its listener interface only extends the parent's, so
 * setXListViewListener accepts any implementation of it.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 请柬浏览页的列表，与 XxListView 相同。
 */
public class XyListView extends XxListView {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener extends XxListView.IXListViewListener {
	}

	public XyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
