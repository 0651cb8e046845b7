/*
 * Shows photos full screen in a pager, either in browse mode (a list of InvitationPhoto from the
 * intent) or in crop mode (a list of local Photo objects). initViews builds one StoryBGView per
 * shown photo into views, and the adapter built by initPager serves those views directly. Only the
 * selected page gets its image loaded; the previously loaded page's bitmap is recycled, tracked
 * through lastIndex. In browse mode a delete goes to the server and delPager runs from the
 * handler, while in crop mode delPager runs at once. Cropping goes through the system crop
 * activity into a temp file, and leaving returns the changes to the caller.
 */
package com.rq.invitation.wedding.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.LayoutParams;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.PhotoViewPager;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.entity.Photo;
import com.rq.invitation.wedding.net.protocol.DelUserPhotoVo;
import com.rq.invitation.wedding.net.rep.InvitationPhoto;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseActivity extends BaseActivity {
	/**
	 * Only one of cropList and browseList is read from the intent, depending on isBrowse; the
	 * other stays null.
	 */
	List<Photo> cropList;
	List<InvitationPhoto> browseList;
	ViewPager pager;
	int index;
	int invitationId;
	/**
	 * Page whose bitmap was last loaded; -1 means none, so initPagerBitmap recycles nothing.
	 */
	int lastIndex;
	boolean isBrowse;
	boolean isOwner;
	String savePath;
	View cropLayout;
	/**
	 * Set after any delete or successful crop and returned to the caller as extra_is_crop.
	 */
	boolean isCroped;
	/**
	 * Path of the temp file made by getTempFile, read back in onActivityResult; each new crop
	 * replaces it.
	 */
	String currentPath;
	PagerAdapter adapter;
	/**
	 * One page view per shown photo, in page order; the adapter reads this list directly.
	 */
	ArrayList<View> views=new ArrayList<View>();
	@Override
	public void onCreate() {
		setContentView(R.layout.photo_browse_layout);
		setCentreImagVisibilty(false);
		savePath=LocalInfo.getUserPath(LocalInfo.PICTURE, userid);
		pager=(PhotoViewPager)findViewById(R.id.viewpager);
		cropLayout=findViewById(R.id.crop_layout);
		cropLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In crop mode the page index matches cropList one to one, so it picks the photo
				// to crop.
				if(cropList.size()>0){
					File file=new File(cropList.get(pager.getCurrentItem()).fullPath);
					startPhotoZoom(Uri.fromFile(file));
				}
			}
		});
		Intent intent=getIntent();
		invitationId=intent.getIntExtra("extra_invitationid", 0);
		index=intent.getIntExtra("extra_index", 0);
		isBrowse=intent.getBooleanExtra("extra_is_browse",true);
		isOwner=intent.getBooleanExtra("extra_is_owner", false);
		if(isBrowse){
			browseList=(List<InvitationPhoto>)intent.getSerializableExtra("extra_browse_photo");
		}else
			cropList=(List<Photo>)intent.getSerializableExtra("extra_crop_photo");
		//浏览时只有照片主人才能删除照片，裁剪时可以删除
		if(isBrowse&&isOwner||!isBrowse){
			setRightTitleText("删除");
			setRightBtnFunction(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isBrowse)
						delPhoto();
					else
						delPager();
				}
			});
		}
		setLeftBtnFunction(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Views must exist before initPager, because the adapter's count is views.size().
		initViews();
		initPager();
		updateTitle(index);
		// With lastIndex at -1 nothing is recycled. Selecting the page the pager is already on
		// (index 0) fires no onPageSelected, so that page's image is loaded explicitly.
		lastIndex=-1;
		pager.setCurrentItem(index, false);
		if(index==0)
		initPagerBitmap(index);
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case 0:
					PopToastShortRapid("删除失败");
					break;
				// The page is removed only when the delete response status is 0; any other status
				// leaves it shown.
				case 1234:
					if(NetworkingPop.tools.delUserPhotoVo.resStatus==0){
						delPager();
					}
					break;
				}
			}
		};
	};
	
	public void delPhoto(){
		// The dialog only appears when browseList has more than one entry; with one entry the
		// delete button does nothing.
		if(browseList.size()>1){
			CreateMyDialog("提示", "确定删除此照片?", "确定", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int index=pager.getCurrentItem();
					DelUserPhotoVo vo=new DelUserPhotoVo();
					vo.reqInvtationId=invitationId;
					vo.reqListLength=1;
					vo.reqList=new ArrayList<InvitationPhoto>();
					// The request sends the browseList entry at page index + 1, the same offset
					// delPager uses to remove it.
					InvitationPhoto photo=browseList.get(index+1);
					vo.reqList.add(photo);
					new NetworkingPop(PhotoBrowseActivity.this, mHandler, vo.getCmd(), vo,true,"正在删除相片");
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**删除pager
	 * 
	 */
	public void delPager(){
		int index=pager.getCurrentItem();
		if(isBrowse){
			browseList.remove(index+1);
		}else{
			if(cropList.size()==0){
				return;
			}
			Photo photo=cropList.get(index);
			// Only files made by getTempFile (names containing temp_up_pic_) are deleted from
			// disk; other source files are kept.
			if(photo.fullPath.contains("temp_up_pic_"))
				FileUtil.deleteFile(photo.fullPath);
			cropList.remove(index);
		}
		isCroped=true;
		// The adapter is detached before the views list shrinks, and initPager then builds a new
		// one over the shorter list.
		pager.setAdapter(null);
		StoryBGView view=(StoryBGView)views.get(index);
		view.recyBitmap();
		views.remove(index);
		initPager();
		// Deleting page 3 moves to page 2, and onPageSelected loads it. Deleting page 1 gives 0,
		// which is not > 0, so page 0 is loaded directly.
		if(index-1>0){
			pager.setCurrentItem(index-1);
		}else
			initPagerBitmap(0);
		index=index==0?0:index-1;
		updateTitle(index);
	}
	
	//按下手机返回键退出
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("extra_is_crop", isCroped);
		// Crop mode returns the edited list, so the caller sees deletions and new crop paths.
		if(!isBrowse)
			intent.putExtra("extra_crop_photo", (Serializable) cropList);
		
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmaps still held by every page view before the list is dropped.
		for(View view:views){
			StoryBGView storyBGView=(StoryBGView)view;
			Bitmap bitmap=storyBGView.getBitmap();
			if(bitmap!=null&&!bitmap.isRecycled())
				bitmap.recycle();
		}
		views=null;
		super.onDestroy();
	}
	
	private void initViews(){
		cropLayout.setVisibility(isBrowse?View.GONE:View.VISIBLE);
		if(isBrowse){
			// Entries marked isFirst get no page, so in browse mode views can be shorter than
			// browseList.
			for(InvitationPhoto photo:browseList){
				if(photo.isFirst)
					continue;
				StoryBGView iv=new StoryBGView(context );
				LayoutParams lp=new LayoutParams();
				lp.width=LayoutParams.MATCH_PARENT;
				lp.height=LayoutParams.MATCH_PARENT;
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ScaleType.FIT_CENTER);
				iv.setTag(photo.bigUrl);
				iv.setImageResource(R.drawable.replace_bg);
				views.add(iv);
			}
		}else{
			for(Photo photo:cropList){
				StoryBGView iv=new StoryBGView(context );
				LayoutParams lp=new LayoutParams();
				lp.width=LayoutParams.MATCH_PARENT;
				lp.height=LayoutParams.MATCH_PARENT;
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ScaleType.FIT_CENTER);
				iv.setLayoutParams(lp);
				iv.setImageResource(R.drawable.replace_bg);
				iv.setTag(photo.fullPath);
				views.add(iv);
			}
		}
	}
	
	public void startPhotoZoom(Uri uri) {
		// Launches the system crop activity with request code 0, writing a JPEG to a new temp
		// file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		 intent.putExtra("noFaceDetection", true);
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		 intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		 startActivityForResult(intent, 0);
	}
	protected Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}
	
	protected File getTempFile() {
		    
				// The file name is savePath plus temp_up_pic_ plus the current milliseconds.
				currentPath=savePath+"temp_up_pic_"+System.currentTimeMillis()+".doi";
				return new File(currentPath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result updates the current page; the request code is not checked, and a cancelled
		// crop changes nothing.
		if (resultCode == RESULT_OK) {
			isCroped=true;
			int index=pager.getCurrentItem();
			cropList.get(index).fullPath=currentPath;
			cropList.get(index).path=savePath.substring(0,currentPath.lastIndexOf("/"));
			ImageView view=(ImageView)views.get(index);
			view.setTag(currentPath);
			imageLoader.addLoadImage(view, currentPath, savePath, false,
					Bitmap.CompressFormat.JPEG, R.drawable.broken_pic, true,
					3);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The title shows pos+1 over the count. For an owner with 5 browse entries on page 2 it shows
	 * (3/4). For an owner with a single entry, pos becomes -1 and size 0, giving (0/0). An empty
	 * crop list also gives (0/0).
	 */
	public void updateTitle(int pos){
		if(isBrowse){
			if(pos==0&&browseList.size()==1)
				pos=isOwner?-1:0;
		}else
			if(pos==0&&cropList.size()==0)
				pos=-1;
		int size=0;
		if(isBrowse)
			size=isOwner?browseList.size()-1:browseList.size();
		String title=isBrowse?("大图浏览("+(pos+1)+"/"+size+")"):("大图浏览("+(pos+1)+"/"+cropList.size()+")");
		setMainTitleName(title);
	}
	
	/**
	 * Loads the image for the page at index. In browse mode an owner's photos are offset by one in
	 * browseList. Afterwards the bitmap of the page at lastIndex is recycled and cleared, unless
	 * that is the same page.
	 */
	public void initPagerBitmap(int index){
		if(views.size()==0)
			return;
		View view=views.get(index);
		if(isBrowse){
			InvitationPhoto photo=browseList.get(isOwner?index+1:index);
			imageLoader.addLoadImage((ImageView)view, photo.bigUrl, LocalInfo.PICTURE, false,
					Bitmap.CompressFormat.JPEG, R.drawable.broken_pic, true,
					2);
		}
		else{
			Photo photo=cropList.get(index);
			imageLoader.addLoadImage((ImageView)view, photo.fullPath, photo.path+"/", false,
					Bitmap.CompressFormat.JPEG, R.drawable.broken_pic, true,
					2);
		}
		
		//判断回收上次载入的图片信息
		if(lastIndex>=0&&lastIndex<views.size()&&lastIndex!=index){
			view=views.get(lastIndex);
			StoryBGView storyBGView=(StoryBGView)view;
			Bitmap bitmap=storyBGView.getBitmap();
			if(bitmap!=null&&!bitmap.isRecycled())
				bitmap.recycle();
			storyBGView.setImageBitmap(null);
		}	
	}
	
	private void initPager(){
		// The page views themselves are the adapter's keys, so destroyItem and instantiateItem
		// just detach and attach views.get(position).
		adapter=new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object arg1) {
				return view==arg1;
			}
			
			@Override
			public int getCount() {
				return views.size();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(views.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(views.get(position));
				return views.get(position);
			}
		};
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				updateTitle(index);//更新
				initPagerBitmap(index);//更新图片
				lastIndex=index;//记录下载入过的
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
