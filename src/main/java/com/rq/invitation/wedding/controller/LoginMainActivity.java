/*
 * Shows a swipeable introduction built from the drawables array, with one page and one indicator
 * dot per image, then offers login or browsing on the last page. onCreate looks up the views and
 * sets the page count, and init builds the pages and dots, attaches the adapter and wires the page
 * and button listeners. The decoded bitmaps are kept in a list so onDestroy can recycle them.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rq.android.tool.ImageUtil;
import com.rq.invitation.wedding.controller.base.PublicActivity;

import java.util.ArrayList;

/*
 * 登入分类选项
 */
public class LoginMainActivity extends PublicActivity {
	WindowManager mWindowManager;
	/**
	 * Starts at 5 but onCreate replaces it with drawables.length before any loop reads it, so with
	 * six drawables there are six pages and six dots.
	 */
	int index_num = 5;
	int[] drawables={R.drawable.ad1,R.drawable.ad2,R.drawable.ad3,R.drawable.ad4,R.drawable.ad5,R.drawable.ad6};
	LinearLayout indexLayout;
	ViewPager mPager;
	private Button strollBtn,loginBtn;
	ArrayList<View> views=new ArrayList<View>();
	/**
	 * Holds every decoded page image so that onDestroy can recycle all of them; views holds the
	 * matching pages in the same order.
	 */
	ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
@Override
	public void onCreate() {
		setContentView(R.layout.loginmain);
		// Must run before init, because setupPager and setupIndex both loop over index_num.
		index_num = drawables.length;
		mPager = (ViewPager) findViewById(R.id.introduce_pager);
		strollBtn = (Button) findViewById(R.id.stroll_btn);
		loginBtn = (Button) findViewById(R.id.loginmain_btn);
		indexLayout = (LinearLayout) findViewById(R.id.introduce_index); 
		init();
	}
	public void init(){
		// The pages must exist before the adapter is attached, because getCount returns
		// views.size().
		setupPager();
		setupIndex();
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as the key, so identity is enough
				// to match a view to its key.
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
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				View view = indexLayout.getChildAt(position);
				// The layout's tag holds the dot that is currently highlighted, so only that dot
				// needs resetting.
				View preView = (View)indexLayout.getTag();
				if(preView!=null)
				preView.setBackgroundResource(R.drawable.first_index_unselected);
				if (view != null){
					indexLayout.setTag(view);
					view.setBackgroundResource(R.drawable.first_index_selected);
				}
				// With six drawables only position 5 shows both buttons, and swiping back from it
				// hides them again.
				if(position==drawables.length-1){
					loginBtn.setVisibility(View.VISIBLE);
					strollBtn.setVisibility(View.VISIBLE);
				}
				else{
					loginBtn.setVisibility(View.GONE);
					strollBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(v == loginBtn){
					startActivity(new Intent(LoginMainActivity.this, LoginActivity.class));
					// Opens LoginActivity and returns RESULT_OK to the caller, while the stroll
					// button reaches the same result through onBackPressed.
					setResult(RESULT_OK);
					finish();
				}else if(v == strollBtn)
					onBackPressed();
			}
		};
		loginBtn.setOnClickListener(mOnClickListener);
		strollBtn.setOnClickListener(mOnClickListener);
	}
	
@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
	protected void onDestroy() {
		// The bitmaps are recycled only when the activity is destroyed, after the pages no longer
		// draw them.
		for(Bitmap bitmap:bitmaps)
			bitmap.recycle();
		super.onDestroy();
	}
	public void setupIndex() {
		for (int i = 0; i < index_num; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setBackgroundResource(R.drawable.first_index_unselected);
			// Leaves a 10 pixel gap to the left of each dot.
			mLayoutParams.setMargins(10, 0, 0, 0);
			indexLayout.addView(imageView, mLayoutParams);
		}
		// The first dot starts selected and is stored in the tag, so there must be at least one
		// drawable or getChildAt(0) returns null.
		indexLayout.getChildAt(0).setBackgroundResource(R.drawable.first_index_selected);
		indexLayout.setTag(indexLayout.getChildAt(0));
	}

	public void setupPager() {
		Bitmap bitmap=null;
		// Builds every page except the last, which the lines after the loop build the same way, so
		// the result matches a loop over all index_num drawables.
		for (int i = 0; i < index_num-1; i++) {
			View mView = LayoutInflater.from(this).inflate(R.layout.introduce_content, null);
			ImageView iv = (ImageView) mView.findViewById(R.id.introduce_content_bg);
			bitmap=BitmapFactory.decodeResource(getResources(), drawables[i]);
			iv.setBackgroundDrawable(ImageUtil.bitmapToDrawable(bitmap));
			views.add(mView);
			bitmaps.add(bitmap);
		}
		View mView = LayoutInflater.from(this).inflate(R.layout.introduce_content, null);
		ImageView iv = (ImageView) mView.findViewById(R.id.introduce_content_bg);
		bitmap=BitmapFactory.decodeResource(getResources(), drawables[index_num-1]);
		iv.setBackgroundDrawable(ImageUtil.bitmapToDrawable(bitmap));
		bitmaps.add(bitmap);
		views.add(mView);
	}
}
