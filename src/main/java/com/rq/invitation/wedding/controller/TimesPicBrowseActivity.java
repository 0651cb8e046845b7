/*
 * Pages through the pictures of a post in a ViewPager, starting at a given index. One StoryBGView
 * per picture is created up front with a placeholder. Only the selected page loads its image, and
 * the previously selected page's bitmap is recycled, so pages already visited do not keep theirs.
 * The title shows the position as "(n/total)". Every bitmap still held is recycled on destroy.
 */
package com.rq.invitation.wedding.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.net.rep.TimePicFile;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;

import java.util.ArrayList;

public class TimesPicBrowseActivity extends BaseActivity {
	ArrayList<StoryBGView> views = new ArrayList<StoryBGView>();
	View crop_layout;
	ViewPager pager;
	PagerAdapter adapter;
	int index;
	TimesInfoBundle timesInfoBundle;
	int lastIndex;

	/**
	 * context must be a BaseActivity, or the cast throws; the activity is started from its parent
	 * activity.
	 */
	public static void launchPicBrowser(Context context, int index,
			TimesInfoBundle timesInfoBundle) {
		Intent intent = new Intent(context, TimesPicBrowseActivity.class);
		intent.putExtra("extra_times", timesInfoBundle);
		intent.putExtra("extra_index", index);
		((BaseActivity) context).getParentActivity().startActivity(intent);
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.photo_browse_layout);
		setCentreImagVisibilty(false);
		index = getIntent().getIntExtra("extra_index", 0);
		timesInfoBundle = (TimesInfoBundle) getIntent().getSerializableExtra(
				"extra_times");
		// The instanceof check is also false for null, so a missing extra closes the screen.
		if (!(timesInfoBundle instanceof TimesInfoBundle)) {
			PopToastShortRapid("读取错误");
			finish();
		} else {
			setLeftBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			crop_layout = (View) findViewById(R.id.crop_layout);
			pager = (ViewPager) findViewById(R.id.viewpager);
			crop_layout.setVisibility(View.GONE);
			initViews();
			initPager();
			updateTitle(index);
			// -1 means no page has loaded an image yet, so initPagerBitmap has nothing to recycle.
			lastIndex = -1;
			// Moving to a non-zero index fires onPageSelected, which loads that page. Index 0 is
			// already current and fires no event, so it is loaded directly.
			if (index != 0)
				pager.setCurrentItem(index, false);
			else {
				initPagerBitmap(index);
				lastIndex = index;
			}
		}
	}

	@Override
	protected void onDestroy() {
		for (StoryBGView view : views) {
			Bitmap bitmap = view.getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		super.onDestroy();
	}

	private void initViews() {
		for (TimePicFile pic : timesInfoBundle.getPicList()) {
			StoryBGView view = new StoryBGView(context);
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			lp.width = ViewPager.LayoutParams.FILL_PARENT;
			lp.height = ViewPager.LayoutParams.FILL_PARENT;
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The tag keeps the picture URL, and replace_bg is shown until the image is loaded.
			view.setTag(pic.getPicurl());
			view.setImageResource(R.drawable.replace_bg);
			views.add(view);
		}

	}

	public void updateTitle(int pos) {
		// For example, pos 0 of 5 pictures shows "(1/5)".
		setMainTitleName("大图浏览(" + (pos + 1) + "/" + views.size() + ")");
	}

	public void initPagerBitmap(int pos) {
		// The bounds check skips the recycling while lastIndex is still -1.
		if (lastIndex >= 0 && lastIndex < views.size()) {
			StoryBGView view = views.get(lastIndex);
			Bitmap bitmap = view.getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			view.setImageBitmap(null);
		}
		StoryBGView view = views.get(pos);
		// views and the picture list share indices, because initViews adds one view per picture in
		// list order.
		imageLoader.addLoadImage(view, timesInfoBundle.getPicList().get(pos)
				.getPicurl(), LocalInfo.PICTURE, false,
				Bitmap.CompressFormat.JPEG, R.drawable.broken_pic, true, 1);
	}

	private void initPager() {
		adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its view, since instantiateItem returns the view
				// itself.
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

		};
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				updateTitle(pos);
				initPagerBitmap(pos);
				lastIndex = pos;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
