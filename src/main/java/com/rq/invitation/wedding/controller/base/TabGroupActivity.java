/*
 * Keeps a stack of child activities inside one ActivityGroup, tracked by id in mIdList, and shows
 * the window of whichever child is on top. startChildActivity pushes a child and shows its window.
 * finishFromChild pops the top child and shows the one below it. clearAllAndStartChild destroys
 * every child and starts a single new one. The back key is swallowed on key down and handled on
 * key up through onBackPressed, which pops a child when more than one is stacked and otherwise
 * finishes the parent activity.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

public class TabGroupActivity extends ActivityGroup {
	/**
	 * Child ids in start order; the last entry is the child on screen. The list is created in
	 * onCreate, so the stack methods need onCreate to have run first.
	 */
	protected ArrayList<String> mIdList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIdList == null)
			mIdList = new ArrayList<String>();
			
	}

	public int getChildCount()
	{
		return mIdList == null ? 0 : mIdList.size();
	}
	
	public void finishFromChild(Activity activity) 
	{     
		LocalActivityManager manager = getLocalActivityManager();     
			int index = mIdList.size()-1;     
			// With only one child left there is nothing below it to show, so the group finishes
			// itself. For example, size 1 gives index 0, which leads to finish().
			if (index < 1) {   
				finish();    
			} else 
			{
			    manager.destroyActivity(mIdList.get(index), true);     
				mIdList.remove(index);     
				index--;
				String lastId = mIdList.get(index);     
				Window window = manager.getActivity(lastId).getWindow();     
				setContentView(window.getDecorView());
				// A BaseActivity that is uncovered again gets onloadFunc() so it can reload its
				// content.
				Activity tempAty = manager.getActivity(lastId);
				if(tempAty != null && tempAty instanceof BaseActivity)
				{
					BaseActivity baseAty = (BaseActivity)tempAty;
					baseAty.onloadFunc();
				}
		}
	}
	
	/**
	 * Removes the child at the given position and then always shows the first child in the list,
	 * whichever child was removed.
	 */
	public void finishFromChild(Activity activity, int index) 
	{     
		LocalActivityManager manager = getLocalActivityManager();     
			manager.destroyActivity(mIdList.get(index), true);     
			mIdList.remove(index);     
			String lastId = mIdList.get(0);     
			Window window = manager.getActivity(lastId).getWindow();     
			setContentView(window.getDecorView());
	}
	
	public void clearAllAndStartChild(final String Id, final Intent intent)
	{
		LocalActivityManager manager = getLocalActivityManager();     
		for(String id : mIdList)
		{
			 manager.destroyActivity(id, true);     
		}
		mIdList.clear();
		
		startChildActivity(Id, intent);
	}
	
	public void startChildActivity(final String Id, final Intent intent)
	{
		// An id that is already stacked is ignored. A null window also leaves the list unchanged.
		if(!mIdList.contains(Id))
		{
			Window window = getLocalActivityManager().startActivity(Id, 
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			if (window != null) {     
				mIdList.add(Id);     
				setContentView(window.getDecorView());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that the action runs only once, on key up.
		boolean isHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isHandled = true;
		}

		if (isHandled) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			isHandled = true;
		}

		if (isHandled) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (mIdList.size() > 1)
			finishFromChild(null);
		else {
			getParent().finish();
		}
	}
}
