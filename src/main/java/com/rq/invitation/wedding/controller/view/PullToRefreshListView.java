package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rq.invitation.wedding.controller.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的列表。头部占第 0 行，数据从第 1 行开始。
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float RATIO = 2f; // 下拉阻尼

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	protected String pullText;
	protected String releaseText;
	protected String refreshingText;

	private OnRefreshListener refreshListener;
	private View headContainer;
	private int headContentHeight;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int state = DONE;
	private float lastY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.pull_head);
		pullText = context.getString(R.string.pull_to_refresh_pull_label);
		releaseText = context.getString(R.string.pull_to_refresh_release_label);
		refreshingText = context.getString(R.string.pull_to_refresh_refreshing_label);
	}

	protected PullToRefreshListView(Context context, AttributeSet attrs, int headLayout) {
		super(context, attrs);
		LinearLayout head = new LinearLayout(context);
		headContainer = LayoutInflater.from(context).inflate(headLayout, null);
		head.addView(headContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headContentHeight = headContainer.findViewById(R.id.head_contentLayout).getLayoutParams().height;
		arrowImageView = (ImageView) headContainer.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headContainer.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headContainer.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headContainer.findViewById(R.id.head_lastUpdatedTextView);
		addHeaderView(head, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		setState(DONE);
		if (lastUpdatedTextView != null) {
			lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
	}

	private int getVisibleHeight() {
		return headContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headContainer.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		headContainer.setLayoutParams(lp);
	}

	private void setState(int s) {
		state = s;
		arrowImageView.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setImageResource(s == RELEASE_TO_REFRESH ? R.drawable.ic_pulltorefresh_arrow_up
				: R.drawable.ic_pulltorefresh_arrow);
		tipsTextview.setText(s == RELEASE_TO_REFRESH ? releaseText : (s == REFRESHING ? refreshingText : pullText));
		if (s == DONE) {
			setVisibleHeight(0);
		} else if (s == REFRESHING) {
			setVisibleHeight(headContentHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (state != REFRESHING && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / RATIO));
				setState(getVisibleHeight() > headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
