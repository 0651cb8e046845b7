/*
 * Plays an invitation story as a slideshow. Each story page's picture becomes a full-screen
 * ImageView in a ViewPager, loaded through the base imageLoader into LocalInfo.PICTURE. A handler
 * turns one page every PAGE_TIME milliseconds through the nextPage runnable, which posts itself
 * again. After the last page, showTrade shows the non-empty trade entries (web, mobile, weibo), or
 * finishes the screen when there are none. onDestroy removes the pending turn.
 */
package com.rq.invitation.wedding.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.entity.TradeInfo;
import com.rq.invitation.wedding.net.rep.Story;
import com.rq.invitation.wedding.net.rep.StoryPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动播放请柬故事：逐页显示，每页停留 PAGE_TIME 毫秒。放完后若有商家信息（网址、电话、微博）
 * 则显示出来，否则关闭。
 */
public class AutoPlayActivity extends BaseActivity {

	/**
	 * Time each page stays on screen, and also the delay before the first turn.
	 */
	private static final long PAGE_TIME = 3000;

	private ViewPager pager;
	private List<View> views = new ArrayList<View>();
	private TradeInfo tradeInfo;

	/**
	 * Example with 4 pages: the turns run at 3, 6 and 9 s; at 12 s next is 4, which is not below
	 * the size, so showTrade runs and nothing is posted again. With a single page, showTrade runs
	 * at 3 s.
	 */
	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			int next = pager.getCurrentItem() + 1;
			if (next < views.size()) {
				pager.setCurrentItem(next);
				mHandler.postDelayed(this, PAGE_TIME);
			} else {
				showTrade();
			}
		}
	};

	@Override
	public void onCreate() {
		setContentView(R.layout.pager_content);
		// The caller must put extra_story, since its page list is read at once; extra_tradeinfo
		// may be absent, and showTrade handles a null tradeInfo.
		Story story = (Story) getIntent().getSerializableExtra("extra_story");
		tradeInfo = (TradeInfo) getIntent().getSerializableExtra("extra_tradeinfo");
		pager = (ViewPager) findViewById(R.id.viewpager);
		for (StoryPage page : story.getPageList()) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setBackgroundColor(getResources().getColor(R.color.pink2));
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setTag(page.picUrl);
			imageLoader.addLoadImage(view, page.picUrl, LocalInfo.PICTURE, false, Bitmap.CompressFormat.JPEG,
					R.drawable.broken_pic, false, 2);
			views.add(view);
		}
		// All page views are built in advance and reused, so instantiateItem returns the stored
		// view itself and isViewFromObject can compare by identity.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		});
		// A new handler is set on the main thread before the first turn is posted, and onDestroy
		// removes callbacks from this same handler.
		mHandler = new Handler();
		mHandler.postDelayed(nextPage, PAGE_TIME);
	}

	/**
	 * 显示商家信息；一项都没有则结束播放
	 */
	private void showTrade() {
		// One non-empty entry is enough to show the panel; with |= every setTrade still runs, so
		// empty rows are hidden as well.
		boolean has = false;
		if (tradeInfo != null) {
			has |= setTrade(R.id.auto_play_trade_web_layout, R.id.auto_play_trade_web, tradeInfo.tradeUrl);
			has |= setTrade(R.id.auto_play_trade_mobile_layout, R.id.auto_play_trade_mobile, tradeInfo.tradeMobile);
			// The weibo entry passes the same id as both its row and its text.
			has |= setTrade(R.id.auto_play_trade_weibo, R.id.auto_play_trade_weibo, tradeInfo.weiboUrl);
		}
		if (has) {
			findViewById(R.id.auto_play_trade_layout).setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	/**
	 * Hides the row of an empty value and clears its text; returns whether the value is shown.
	 */
	private boolean setTrade(int layoutId, int textId, String text) {
		boolean has = !TextUtils.isEmpty(text);
		findViewById(layoutId).setVisibility(has ? View.VISIBLE : View.GONE);
		((TextView) findViewById(textId)).setText(has ? text : "");
		return has;
	}

	@Override
	protected void onDestroy() {
		// Drops a pending turn so that neither setCurrentItem nor showTrade runs after the screen
		// is destroyed.
		mHandler.removeCallbacks(nextPage);
		super.onDestroy();
	}
}
