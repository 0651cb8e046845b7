/*
 * Shows the photos of one invitation in a grid and, for the owner, lets photos be added from a
 * gallery picker or the camera (through a crop step), selected for deletion, or opened in a
 * browser. retrievePhoto sends a list request through NetworkingPop, and the reply reaches
 * mHandler as what 1232, which rebuilds list before the adapter redraws. Uploads pass two
 * runnables to doInBg: the first compresses and uploads, and the second reads the upload result
 * and reloads on success. isOwner decides whether list slot 0 holds the add tile, isEdit and
 * delMap hold the delete selection, and isSending drives the uploading bar in titleLayout.
 */
package com.rq.invitation.wedding.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.PullToRefreshView;
import com.rq.invitation.wedding.entity.Photo;
import com.rq.invitation.wedding.net.protocol.DelUserPhotoVo;
import com.rq.invitation.wedding.net.protocol.GetUserPhotoList;
import com.rq.invitation.wedding.net.protocol.UpUserPhotoVo;
import com.rq.invitation.wedding.net.rep.InvitationPhoto;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseActivity {
	/**
	 * Request codes matched in onActivityResult; the gallery picker is started with code 0, which
	 * matches none of these and so reaches the default branch there.
	 */
	public static final int REQUEST_SHOT = 1;   //相机
	public static final int REQUEST_ZOOM = 2;	//裁剪
	public static final int REQUEST_BROWSE = 3;	//浏览
	
	/**
	 * Prefix of compressed copies; sendPhotoList deletes only paths containing it, so originals
	 * passed through uncompressed are kept.
	 */
	public static final String TEMP_PIC_NAME = "temp_up_pic_";
	/**
	 * The camera writes this file, and the crop step then writes its result back over the same
	 * file.
	 */
	private static final String TEMP_PIC_PATH = "temp_shot_pic.jpg";
	
	/**
	 * Parallel to MENUNAMES; menu positions 0 and 1 are matched in the grid click handler, and
	 * position 2 does nothing.
	 */
	private static final int[] MENURES = {
		R.drawable.share_get_pic,
	    R.drawable.share_get_shot,
	    R.drawable.share_cancel
	};
	private static final String[] MENUNAMES = new String[] { "相册","拍照","取消" };
	
	String savePath;
	int invitationId;
	
	GridView gridView;
	PullToRefreshView mPullToRefreshView;
	TextView emptyTv,titleTv;
	ViewGroup titleLayout,delLayout;
	BaseAdapter adapter;
	
	boolean isOwner,isEdit,isSending;
	/**
	 * Set inside the background upload runnable and read by the follow-up runnable.
	 */
	volatile boolean isFail;
	/**
	 * For an owner, index 0 is the add tile (isFirst), so photo positions are shifted by one.
	 */
	List<InvitationPhoto> list;
	/**
	 * Keys are selected photo ids; values are always null, since only keys are sent for deletion.
	 */
	HashMap<Integer, InvitationPhoto> delMap;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.photo_layout);
		
		setCentreImagVisibilty(false);
		setMainTitleName("相册");
		
		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Mode 0 means owner; a missing extra defaults to 2, which gives the viewer layout.
		isOwner = getIntent().getIntExtra("extra_mode", 2) == 0;
		if(isOwner){
			setRightTitleText("编辑");
			setRightBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeMode();
				}
			});
		}
		
		savePath = LocalInfo.getUserPath(LocalInfo.PICTURE,userid);
		
		delMap = new HashMap<Integer, InvitationPhoto>();
		
		// Every message first ends the pull-down animation; what 0 is a network failure, 1232 a
		// photo list and 1234 a delete result.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mPullToRefreshView.onHeaderRefreshComplete();
				switch (msg.what) {
				case 0:
					PopToastShortRapid("联网失败");
					break;
				case 1232:
					synchronized (this) {
						if(isOwner){
							// Keeps the add tile that onCreate put at index 0 before any request,
							// then places the server photos after it.
							InvitationPhoto inPhoto = list.get(0);//第一个 is add
							list.clear();
							list.add(inPhoto);
							list.addAll(1,NetworkingPop.tools.getUserPhotoList.resPhotoList);
						}else{
							ArrayList<InvitationPhoto> succLs = NetworkingPop.tools.getUserPhotoList.resPhotoList;
							// A viewer sees the empty label when the reply is null or empty.
							if(succLs==null || succLs.size()==0){
								emptyTv.setVisibility(View.VISIBLE);
							}else{
								emptyTv.setVisibility(View.GONE);
							}
							list.clear();
							if(succLs!=null)
								list.addAll(0,succLs);
						}
						adapter.notifyDataSetChanged();
					}
					break;
				case 1234:
					// Status 0 means the delete succeeded: leaving edit mode clears delMap, then
					// the list is reloaded.
					if(NetworkingPop.tools.delUserPhotoVo.resStatus==0){
						changeMode();
						retrievePhoto();
					}else
						PopToastShortRapid("删除失败");
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		invitationId = getIntent().getIntExtra("extra_invitationid", 0);
		// Finishing here happens before list is created, which is why onDestroy checks it for
		// null.
		if(invitationId == 0){
			PopToastShortRapid("读取出错");
			finish();
		}else{
			titleLayout = (ViewGroup) findViewById(R.id.photo_title_layout);
			titleTv = (TextView) findViewById(R.id.photo_title_text);
			emptyTv = (TextView) findViewById(R.id.photo_empty_tv);
			delLayout = (ViewGroup) findViewById(R.id.photo_delete_layout);
			delLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(delMap.size()==0){
						PopToastShortRapid("请选择你要删除的相片");
						return;
					}
					delPhoto();
				}
			});
			mPullToRefreshView = (PullToRefreshView) findViewById(R.id.photo_pull_refresh_view);
			gridView = (GridView) findViewById(R.id.photo_gridview);
			list = new ArrayList<InvitationPhoto>();
			adapter = new MyAdapter();
			
			// The add tile goes in before the adapter is attached, so position 0 is always the
			// tile for an owner.
			if(isOwner){
				InvitationPhoto add = new InvitationPhoto();
				add.isFirst = true;
				list.add(add);
			}
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new OnGridItemClickListner());
			
			mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(PullToRefreshView view) {
					// In edit mode a pull only ends the animation and does not reload the list
					// under the current selection.
					if(isEdit)
						mPullToRefreshView.onHeaderRefreshComplete();
					else
						retrievePhoto();
				}
			});
			mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
				@Override
				public void onFooterRefresh(PullToRefreshView view) {
					// There is no paging; retrievePhoto fetches every photo in one request.
					mPullToRefreshView.onFooterRefreshComplete();
				}
			});
			
			// Shows the uploading bar if an upload started earlier is still running.
			checkSendStatus();
			retrievePhoto();
		}
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PickAlbumActivity.Holder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.pick_album_list_item,parent,false);
				holder = new PickAlbumActivity.Holder();
				holder.iv = (ImageView) convertView.findViewById(R.id.pick_album_iv);
				holder.check = (ImageView) convertView.findViewById(R.id.pick_album_check);
				
				// Square cells a quarter of the screen width minus 10 px; a 720 px wide screen
				// gives 170 px.
				int width = Util.getScreenSize(context).widthPixels / 4 - 10;
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,width);
				holder.iv.setLayoutParams(lp);
				convertView.setTag(holder);
			}else{
				holder = (PickAlbumActivity.Holder) convertView.getTag();
			}
			InvitationPhoto p = list.get(position);
			if(p.isFirst){
				holder.check.setVisibility(View.GONE);
				// The tag holds the thumbnail url for photo cells and null for the add tile.
				holder.iv.setTag(null);
				holder.iv.setBackgroundColor(Color.WHITE);
				holder.iv.setImageResource(R.drawable.icon_browse_add);
			}else{
				// The check mark shows only in edit mode and only for ids present in delMap.
				holder.check.setVisibility(isEdit && delMap.containsKey(p.id) ? View.VISIBLE : View.GONE);
				holder.iv.setTag(p.getSmallUrl());
				// Clears the bitmap a recycled cell may still show before the new thumbnail loads.
				holder.iv.setImageBitmap(null);
				imageLoader.addLoadImage(holder.iv, p.getSmallUrl(), LocalInfo.PICTURE, true,
						Bitmap.CompressFormat.JPEG, R.drawable.broken_pic, false, 50);
			}
			return convertView;
		}
	}
	
	public void changeMode(){
		// Leaving edit mode drops the selection; the delete bar is hidden either way and shown
		// again by a grid click once something is selected.
		isEdit = !isEdit;
		//清空所有
		if(!isEdit){
			setRightTitleText("编辑");
			delMap.clear();
		}else{
			PopToastLongRapid("请选择你要删除的相片");
			setRightTitleText("完成");
		}
		delLayout.setVisibility(View.GONE);
	}
	
	public void retrievePhoto(){
		GetUserPhotoList vo = new GetUserPhotoList();
		vo.reqInvitationId = invitationId;
		// Page 1 with a page size of one million fetches all photos at once.
		vo.reqPage = 1;
		vo.reqPageRow = 1000000;
		new NetworkingPop(this,mHandler,vo.getCmd(),vo,true,"获取相册中");
	}
	
	public void delPhoto(){
		CreateMyDialog("提示", "确定删除这些照片?", "确定", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selection may have been emptied before the dialog was confirmed.
						if(delMap.size()==0) return;
						DelUserPhotoVo vo = new DelUserPhotoVo();
						vo.reqInvtationId = invitationId;
						vo.reqListLength = delMap.size();
						vo.reqList = new ArrayList<InvitationPhoto>();
						for(Map.Entry<Integer, InvitationPhoto> e : delMap.entrySet()){
							InvitationPhoto p = new InvitationPhoto();
							p.id = e.getKey();
							vo.reqList.add(p);
						}
						new NetworkingPop(PhotoActivity.this,mHandler,vo.getCmd(),vo,true,"正在删除相片");
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	public void sendPhotoShot(){
		// Setting isSending first makes the add tile refuse another upload until this one ends.
		updateTitle(true);
		doInBg(new Runnable() {
			@Override
			public void run() {
				UpUserPhotoVo vo = new UpUserPhotoVo();
				vo.reqInvitationId = invitationId;
				vo.reqListLength = 1;
				vo.reqPhotoList = new ArrayList<UpFile>();
				// Compresses the cropped picture; an empty path marks failure and skips the
				// upload.
				String path = compressUploadPic(savePath + TEMP_PIC_PATH);
				
				if(TextUtils.isEmpty(path)){
					isFail = true;
				}else{
					isFail = false;
					UpFile upFile = new UpFile();
					upFile.setAllAttibutesPart(path, (short) 0);
					vo.reqPhotoList.add(upFile);
					Util.getTools().upUserPhoto(vo);
					// Removes both the compressed copy and the crop file after uploading.
					FileUtil.deleteFile(path);
					FileUtil.deleteFile(savePath + TEMP_PIC_PATH);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if(isFail){
					updateTitle(false);
					PopToastShortRapid("图片发送失败");
					return;
				}
				// A zero result for the 1233 upload counts as failure; otherwise success also
				// needs at least one new id in the reply.
				int code = Util.getTools().getMsgWhatPic(1233);
				if(code ==0){
					PopToastShortRapid("图片发送失败");
				}else{
					if(Util.getTools().upUserPhotoVo.resIdListLength > 0){
						PopToastShortRapid("图片发送成功");
						retrievePhoto();
					}else{
						PopToastShortRapid("图片发送失败");
					}
				}
				updateTitle(false);
			}
		});
	}
	
	public void sendPhotoList(){
		// The picker hands over its selection through Session; it is cleared after upload so it is
		// not sent twice.
		final ArrayList<Photo> upList = (ArrayList<Photo>) Session.getAttribute("extra_picked_photo");
		if(upList==null){
			PopToastShortRapid("抱歉出错了，请重新选择照片");
			return;
		}
		updateTitle(true);
		doInBg(new Runnable() {
			@Override
			public void run() {
				UpUserPhotoVo vo = new UpUserPhotoVo();
				vo.reqInvitationId = invitationId;
				vo.reqListLength = upList.size();
				vo.reqPhotoList = new ArrayList<UpFile>();
				for(Photo p : upList){
					// fullPath is replaced by the compressed copy's path, which the cleanup loop
					// below relies on.
					p.fullPath = compressUploadPic(p.fullPath);
					UpFile upFile = new UpFile();
					upFile.setAllAttibutesPart(p.fullPath, (short) 0);
					vo.reqPhotoList.add(upFile);
				}
				
				Util.getTools().upUserPhoto(vo);
				
				for(Photo p : upList){
					if(p.fullPath.contains(TEMP_PIC_NAME)){
						FileUtil.deleteFile(p.fullPath);
					}
				}
				Session.setAttribute("extra_picked_photo", null);
			}
		}, new Runnable() {
			@Override
			public void run() {
				int code = Util.getTools().getMsgWhatPic(1233);
				if(code ==0){
					PopToastShortRapid("图片发送失败");
				}else{
					if(Util.getTools().upUserPhotoVo.resIdListLength > 0){
						PopToastShortRapid("图片发送成功");
						retrievePhoto();
					}else{
						PopToastShortRapid("图片发送失败");
					}
				}
				updateTitle(false);
			}
		});
	}
	
	public void checkSendStatus(){
		// If the connector is still sending, the bar stays visible while a background loop polls
		// every 2 seconds and hides it once sending stops.
		if(!Util.getTools().getPicInviConnector().isSending){
			updateTitle(false);
		}else{
			updateTitle(true);
			doInBg(new Runnable() {
				@Override
				public void run() {
					while (Util.getTools().getPicInviConnector().isSending){
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					updateTitle(false);
				}
			});
		}
	}
	
	public void updateTitle(boolean sending){
		// The flag is read when the UI runnable runs, so the latest call decides the visibility.
		isSending = sending;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleLayout.setVisibility(isSending ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	public String compressUploadPic(final String picPath){
		// An empty path returns an empty string, which callers treat as failure.
		if(!TextUtils.isEmpty(picPath)){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode reads the size without loading pixels; if it fails outWidth
			// stays -1, so the original path is returned.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picPath, opts);
			// Either side at 3000 or more requests sample size 3, at 2000 or more size 2; e.g.
			// 2400x1800 decodes at 1200x900, while smaller images are uploaded as they are.
			if(opts.outWidth >= 3000 || opts.outHeight >= 3000)
				opts.inSampleSize = 3;
			else if(opts.outWidth >= 2000 || opts.outHeight >= 2000)
				opts.inSampleSize = 2;
			else{
				return picPath;
			}
			opts.inJustDecodeBounds = false;
			// A null decode or an out-of-memory error doubles the sample size and tries again,
			// ten attempts in all.
			for(int i=0; i<10; i++){
				try {
					Bitmap b = BitmapFactory.decodeFile(picPath, opts);
					if(b!=null){
						// Saves as JPEG at quality 90 to a timestamped file under savePath
						// carrying TEMP_PIC_NAME, so each call gets a new file.
						String path = savePath + TEMP_PIC_NAME + System.currentTimeMillis() + ".doi";
						ImageUtil.saveBitmapToSDcard(path, b,90,Bitmap.CompressFormat.JPEG);
						return path;
					}
					System.gc();
					opts.inSampleSize *= 2;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					opts.inSampleSize *= 2;
					continue;
				}
			}
		}
		return "";
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves edit mode, then asks for confirmation while an upload is running, and
		// otherwise finishes.
		if(isEdit){
			changeMode();
		}else if(isSending){
			CreateMyDialog("提醒", "正在发送照片,是否返回?", "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PhotoActivity.super.onBackPressed();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}else{
			finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; the default case is the gallery picker's request code 0.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SHOT:
				// The camera result is not uploaded directly but sent to the crop step first.
				File picture = new File(savePath + TEMP_PIC_PATH);
				startPhotoZoom(Uri.fromFile(picture));
				break;
			case REQUEST_ZOOM:
				String url = savePath+TEMP_PIC_PATH;
				// Uploads only if the crop step left a file at the temp path.
				if(FileUtil.isFileExist(url)){
					sendPhotoShot();
				}
				break;
			case REQUEST_BROWSE:
				if(isOwner && data.getBooleanExtra("extra_is_crop", false)){
					retrievePhoto();
				}
				break;
			default:
				sendPhotoList();
				break;
			}
		}
	}
	
	public void startPhotoZoom(Uri uri) {
		// The cropped output goes to the same temp file the camera wrote, overwriting it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_ZOOM);
	}
	
	protected Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}
	
	protected File getTempFile() {
		return new File(savePath + TEMP_PIC_PATH);
	}
	
	class OnGridItemClickListner implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// For an owner position 0 is the add tile; adding is refused in edit mode or while an
			// upload runs.
			if(isOwner && position == 0){
				if(isEdit){
					PopToastShortRapid("请退出编辑模式，添加照片");
					return;
				}
				if(isSending){
					PopToastShortRapid("不能频繁上传，请稍后再试");
					return;
				}
				setMenu(MENURES, MENUNAMES, new MenuView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(AdapterView<?> parent, View view,int position) {
						if(position == 0){
							Intent intent = new Intent(context,PickAllPhotoActivity.class);
							// Code 0 routes this result to sendPhotoList in onActivityResult.
							startActivityForResult(intent, 0);
						}else if(position == 1){
							Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(savePath+TEMP_PIC_PATH)));
							startActivityForResult(getImageByCamera, REQUEST_SHOT);
						}
					}
					
					@Override
					public void hideMenu() { }
				}, 3);
				showMenu();
			}else{
				if(isEdit){
					// Toggles the clicked photo's id in the selection; the add tile never gets
					// here because the branch above catches it.
					InvitationPhoto p = list.get(position);
					if(delMap.containsKey(p.id)){
						delMap.remove(p.id);
					}else{
						delMap.put(p.id, null);
					}
					delLayout.setVisibility(delMap.size()==0 ? View.GONE : View.VISIBLE);
					// Redraws the cells so the check marks follow delMap.
					adapter.notifyDataSetInvalidated();
				}else{
					Intent intent = new Intent(context,PhotoBrowseActivity.class);
					intent.putExtra("extra_browse_photo", (Serializable) list);
					// For an owner the index sent is position minus one, e.g. grid position 1 is
					// sent as 0, although the list passed still starts with the add tile.
					intent.putExtra("extra_index", isOwner ? (position-1) : position);
					intent.putExtra("extra_is_browse", true);
					intent.putExtra("extra_is_owner", isOwner);
					intent.putExtra("extra_invitationid", invitationId);
					startActivityForResult(intent, REQUEST_BROWSE);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// list is never created when the activity finishes early without an invitation id
		if(list != null){
			// Drops the cached thumbnail of every entry so its bitmap does not outlive the screen.
			for(int i=0; i<list.size();i++){
				InvitationPhoto p = list.get(i);
				ImageUtil.removeBitmapCache(LocalInfo.PICTURE,p.getSmallUrl());
			}
		}
		super.onDestroy();
	}
}
