/*
 * Runs a full-screen intro slideshow with one pager page per drawable and a row of dot indicators.
 * setupPager and setupIndex both size themselves from index_num, which onCreate sets to the
 * drawable count before calling them. The last page shows a button that finishes the activity.
 * Back presses are ignored, so that button is the only exit this class provides.
 */
package com.rq.invitation.wedding.controller;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rq.invitation.wedding.controller.base.AbsBaseActivity;

import java.util.ArrayList;

public class IntroduceActivity extends AbsBaseActivity
{
	ViewPager mPager;
	LinearLayout indexLayout;
	
	/**
	 * Overwritten with drawables.length in onCreate before any use.
	 */
	int index_num = 4;
	
	int[] drawables = {R.drawable.ad1,
			R.drawable.ad2,
			R.drawable.ad3,
			R.drawable.ad4};
	
	ArrayList<View> views = new ArrayList<View>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Runs this class's setup right after the platform's onCreate.
		onCreate();
		
	}

	@Override
	public void onCreate()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.introduce);
		index_num = drawables.length;
		
		mPager = (ViewPager)findViewById(R.id.introduce_pager);
		indexLayout = (LinearLayout)findViewById(R.id.introduce_index);
		setupPager();
		setupIndex();
		
		// Pages are built once in setupPager and reused. instantiateItem returns the view itself
		// as the key, so isViewFromObject compares identity.
		PagerAdapter pagerAdapter = new PagerAdapter()
		{

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				
				return view==object;
			}

			@Override
			public int getCount()
			{
				
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object)
			{
				
				((ViewPager)container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position)
			{
				
				((ViewPager)container).addView(views.get(position));
				return views.get(position);
			}
			
		};
		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int page)
			{
				// indexLayout's tag holds the dot now highlighted, so only that one is reset
				// before the new one is marked.
				View view = indexLayout.getChildAt(page);
				View preView = (View)indexLayout.getTag();
				if(null!=preView)preView.setBackgroundResource(R.drawable.thumb_index_unselected);
				if(null!=view)
					{
						indexLayout.setTag(view);
						view.setBackgroundResource(R.drawable.thumb_index_selected);
					}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
				
			}
		});
	}

	/**
	 * The empty body swallows the back key.
	 */
	@Override
	public void onBackPressed()
	{
	}
	
	public void setupIndex()
	{
		for (int i = 0;i<index_num; i++)
		{
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
			imageView.setBackgroundResource(R.drawable.thumb_index_unselected);
			params.setMargins(10, 0, 0, 0);
			indexLayout.addView(imageView, params);
		}
		// Assumes at least one drawable; the first dot starts selected and is stored as the tag
		// that onPageSelected reads.
		indexLayout.getChildAt(0).setBackgroundResource(R.drawable.thumb_index_selected);
		indexLayout.setTag(indexLayout.getChildAt(0));
	}
	
	
	
	public void setupPager()
	{
		// All but the last drawable get a plain page; the last page is built below with its button
		// shown.
		for (int i = 0; i<index_num-1; i++)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.introduce_content, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.introduce_content_bg);
			imageView.setBackgroundResource(drawables[i]);
			views.add(view);
		}
		
		View view = LayoutInflater.from(this).inflate(R.layout.introduce_content, null);
		ImageView imageView = (ImageView)view.findViewById(R.id.introduce_content_bg);
		imageView.setBackgroundResource(drawables[index_num-1]);
		Button btn = (Button)view.findViewById(R.id.introduce_content_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				IntroduceActivity.this.finish();
			}
		});
		views.add(view);
	}
}
