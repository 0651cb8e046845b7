/*
 * Extends ListView with a pull-down header and a load-more footer, driven from onTouchEvent.
 * Dragging at the top resizes the header's container. Releasing past the content height calls
 * onRefresh, and a shorter pull collapses the header. Upward drags at the bottom add up in
 * mPullUp, and releasing past the threshold calls startLoadMore, as does tapping the footer.
 * mPullRefreshing and mPullLoading block repeat triggers until the host calls stopRefresh,
 * stopLoadMore or setFooterVisibility(false).
 */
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
 * 下拉刷新、上拉（或点击底部）加载更多的列表。头部和底部各占一行：头部为第 0 行，底部为最后一行。
 */
public class XxListView extends ListView {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this before it grows the header, so a 90 px drag adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	/**
	 * Compared with mPullUp, the summed upward travel of one gesture: three moves of 20 px give
	 * 60, which is past 50, so the footer turns ready.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50; // 底部上拉超过此距离松开即加载

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no baseline yet, so the first MOVE after it only sets the baseline and
	 * gives a delta of 0.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderContainer;
	/**
	 * The header must be pulled beyond this height to refresh, and it is held at this height while
	 * refreshing.
	 */
	private int mHeaderContentHeight;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private boolean mPullRefreshing;

	// 底部
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private int mFooterState = STATE_NORMAL;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private float mPullUp;

	public XxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部外层高度固定，内层容器的高度即露出的高度
		LinearLayout header = new LinearLayout(context);
		// The inner view starts at height 0, so the header is hidden at first; its layout height
		// is what getVisibleHeight and setVisibleHeight read and write.
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContentHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 打开或关闭加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(STATE_NORMAL);
	}

	/**
	 * 显示或隐藏底部；隐藏即结束这次加载
	 */
	public void setFooterVisibility(boolean visible) {
		// Hiding also clears mPullLoading, so a later pull or tap can start a new load; showing
		// leaves the state as it is.
		mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 头部显示的刷新时间设为现在
	 */
	public void setRefreshTime() {
		mHeaderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public void startLoadMore() {
		// This is set before onLoadMore runs, so a footer tap or a release during the callback
		// sees a load in progress and does nothing.
		mPullLoading = true;
		mFooterContent.setVisibility(View.VISIBLE);
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights clamp to 0: a 30 px header moved up 90 px becomes 30 - 50 = -20, which
		// is stored as 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// While loading, the arrow is hidden and the spinner is shown; the loading branch leaves
		// the arrow image as it was.
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_NORMAL) {
			mHeaderArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHeaderArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_NORMAL) {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		} else if (state == STATE_READY) {
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		} else {
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// This branch also runs when the header is already open, so dragging up shrinks it
			// again; it takes precedence over the footer branch when both could apply.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 顶部下拉
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// The new height is checked on every move, so the hint flips between normal and
				// ready as the finger crosses the content height.
				setHeaderState(getVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 底部上拉
				mPullUp -= deltaY;
				if (mPullUp > PULL_LOAD_MORE_DELTA) {
					mFooterContent.setVisibility(View.VISIBLE);
					setFooterState(STATE_READY);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release past the content height starts a refresh and snaps the header to that
			// height; a shorter pull collapses it to 0.
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					setVisibleHeight(mHeaderContentHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			if (mFooterState == STATE_READY && !mPullLoading) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The event always passes on to ListView, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}
}
