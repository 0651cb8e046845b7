/*
 * Shows the images of one media-store bucket in a grid, lets the user toggle up to 10 picks, and
 * mirrors the picks as small thumbnails in a strip. The picked list is shared with
 * PickAllPhotoActivity through Session under "extra_picked_photo": it is read at start, written
 * back on back press and cleared by the cancel button. The loader fills the grid in a
 * progress-dialog task, marking photos that are already picked. Tapping a thumbnail opens
 * PhotoBrowseActivity, and a crop result replaces the picked list, rebuilds the strip and re-marks
 * the grid. The result code tells the caller to finish with the picks (RESULT_OK), to clean up and
 * close (RESULT_PICK_ALBUM_RETURN) or to keep the picks (RESULT_PICK_ALBUM_CANCEL).
 */
package com.rq.invitation.wedding.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseFragmentActivity;
import com.rq.invitation.wedding.entity.Photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PickAlbumActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
	GridView gridView = null;
	BaseAdapter adapter;
	List<Photo> list;
	Button btn;
	String bucket_id;
	Gallery gallery;
	
	/**
	 * Picked photos in strip order; index i here must match child i of galleryLayout, which the
	 * add and remove paths keep in step.
	 */
	List<Photo> listPick;
	
	LinearLayout galleryLayout;
	OnPicClickListener PickedPhotoOnClickListener = new OnPicClickListener();
	
	public void onCreate()
	{
		setContentView(R.layout.pick_album_layout);
		
		// Both the bucket id and the shared picked list are required; if either is missing the
		// screen finishes before any view or loader is set up.
		bucket_id = getIntent().getStringExtra("extra_bucket_id");
		
		if (TextUtils.isEmpty(bucket_id))
		{
			PopToastShortRapid("读取失败");
			finish();
			return;
		}
		
		listPick = (List)Session.getAttribute("extra_picked_photo");
		
		if(listPick == null)
		{
			PopToastShortRapid("读取失败");
			finish();
			return;
		}
		
		list = new ArrayList<Photo>();
		
		mHandler = new Handler();
		btn = (Button)findViewById(R.id.pick_photo_confirm_btn);
		gridView = (GridView)findViewById(R.id.pick_album_grid);
		getSupportLoaderManager().initLoader(0, null, this);
		gridView.setOnItemClickListener(new OnGirdItemClickListener());
		
		galleryLayout = (LinearLayout) findViewById(R.id.pick_photo_gallery);
		
		setLeftBtnFunction(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		
		setRightTitleText("取消");
		setRightBtnFunction(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Clears the shared selection entirely; the RETURN code makes PickAllPhotoActivity
				// delete temp files and close as well.
				Session.setAttribute("extra_picked_photo",  null);
				setResult(PickAllPhotoActivity.RESULT_PICK_ALBUM_RETURN);
				finish();
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Confirming needs at least one pick; off WiFi the user must accept a dialog
				// first, and RESULT_OK then makes PickAllPhotoActivity also finish with RESULT_OK.
				if (listPick.size() == 0)
				{
					PopToastShortRapid("请选择图片");
				}
				else
				{
					if(!Util.isWifiEnable(context))
					{
						CreateMyDialog("提醒", "当前不在WiFi环境下,是否继续发送?", 
								"确定", "取消", 
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,int which)
									{
										setResult(RESULT_OK);
										finish();
									}
								},
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,int which)
									{
										dialog.dismiss();
									}
								});
					}
					else
					{
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		});
		
		// Both calls need listPick, so they come after it has been loaded from Session.
		updateBtn();
		
		setupGalleryLayout();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
        // Restricts the query to the chosen bucket, using the external image store when LocalInfo
        // reports an SD card and the internal one otherwise.
        CursorLoader cursorLoader = new CursorLoader(this, 
        		LocalInfo.isHasSdcard() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                null,
                "bucket_id=?",
                new String[]{bucket_id + ""},
                null);      
        return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) 
	{
		final ArrayList<Photo> temList = new ArrayList<Photo>();
		
		final Cursor cursor = newCursor;
		
		// The grid is filled once; later loads are ignored while list has rows, but an empty
		// bucket leaves list empty, so the next load scans again.
		if(list.size() > 0)
		{
			return;
		}
		
		showProgressDialog("加载中", new Runnable(){
			@Override
			public void run() 
			{
				// Rewinds so the loop starts at the first row even if the cursor was read before.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) 
				{
					Photo photo = new Photo();
					
					String buc_id = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					
					photo.bucket_id = buc_id;
					
					photo.name = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					
					photo.fullPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					
					photo.originPath = photo.fullPath;
					
					// Keeps the directory part, e.g. "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM";
					// the image loader receives it with a trailing slash.
					String path = photo.fullPath.substring(0, photo.fullPath.lastIndexOf("/"));
					photo.path = path;
					
					// A row counts as picked when its fullPath matches a pick's originPath,
					// ignoring case; this is the same match the grid click uses to remove a pick.
					for(Photo p : listPick)
					{
						if(photo.fullPath.equalsIgnoreCase(p.originPath))
						{
							photo.isChecked = true;
							break;
						}
					}
					
					temList.add(photo);
				}
			}}, 
			new Runnable() 
			{	
				@Override
				public void run() 
				{
					// Rows gathered in temList are merged here in one step, so the adapter never
					// sees a partly scanned list.
					list.addAll(temList);
					
					if (adapter == null) 
					{
						adapter = new MyAdapter();
						gridView.setAdapter(adapter);
					} 
					else
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
		);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// list is kept, so a later onLoadFinished returns early and does not rebuild it.
		gridView.setAdapter(null);
	}
	
	public void setupGalleryLayout()
	{
		// One thumbnail per pick in list order, which sets up the index alignment that
		// removePickedPhoto relies on.
		for(int i = 0;i<listPick.size();i++)
		{
			addPickedPhoto(i);
		}
	}
	
	public void addPickedPhoto(int position)
	{
		Photo photo = listPick.get(position);
		GalleryImage view = new GalleryImage(context);
		// Sizes and margins are raw pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
		lp.setMargins(10, 5, 10, 5);
		view.setTag(photo.fullPath);
		// index is the position in listPick when the view is added.
		view.setIndex(position);
		// The click listener looks up the view's current position with indexOfChild, so it stays
		// correct after earlier thumbnails are removed.
		view.setOnClickListener(PickedPhotoOnClickListener);
		imageLoader.addLoadImage(view, photo.fullPath, photo.path + "/",
		Boolean.valueOf(true),
		Bitmap.CompressFormat.JPEG, R.drawable.ic_launcher,
		Boolean.valueOf(false), 50);
		galleryLayout.addView(view,lp);
	}
	
	/**
	 * Used when listPick is replaced as a whole, since old views no longer line up with the new
	 * list.
	 */
	public void resetPickedPhoto()
	{
		galleryLayout.removeAllViews();
		setupGalleryLayout();
	}
	
	/**
	 * The caller must remove the same index from listPick so the strip and the list stay aligned.
	 */
	public void removePickedPhoto(int position)
	{
		galleryLayout.removeViewAt(position);
	}
	
	public void updateBtn()
	{
		// With picks the label gets a second line showing the count, e.g. three picks add
		// "\r\n3/10"; with none it stays plain.
		btn.setText("确定"+(listPick.size() > 0 ? ("\r\n" + (listPick.size() + "/10")) : ""));
	}
	
	/**
	 * Caches the two image views of a recycled grid cell.
	 */
	static class Holder
	{
		ImageView iv;
		ImageView check;
	}

	class MyAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder;
			
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pick_album_list_item, parent, false);
				holder = new Holder();
				holder.iv = (ImageView) convertView.findViewById(R.id.pick_album_iv);
				holder.check = (ImageView) convertView.findViewById(R.id.pick_album_check);
				// Square cells a quarter of the screen wide, e.g. 1080 px gives 270x270.
				int width = Util.getScreenSize(context).widthPixels/4;
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
				holder.iv.setLayoutParams(lp);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (Holder) convertView.getTag();
			}
			
			Photo photo = list.get(position);
			
			//异步加载图片
			holder.iv.setTag(photo.fullPath);
			
			// isChecked is kept up to date by grid clicks and by crop results.
			holder.check.setVisibility(photo.isChecked ? View.VISIBLE : View.GONE);
			
			imageLoader.addLoadImage(holder.iv, photo.fullPath, photo.path
					+ "/", Boolean.valueOf(true),
					Bitmap.CompressFormat.JPEG, 0,
					Boolean.valueOf(false), 50);
			
			return convertView;
		}

	}
	
	class GalleryImage extends ImageView
	{
		int index;
		public GalleryImage(Context context) {
			super(context);
		}
		
		public void setIndex(int index)
		{
			this.index = index;
		}
	}
	
	class OnPicClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Passes the thumbnail's strip position and the whole picked list; the result arrives
			// in onActivityResult.
			Intent intent = new Intent(context, PhotoBrowseActivity.class);
			intent.putExtra("extra_is_browse", false);
			intent.putExtra("extra_index", galleryLayout.indexOfChild(v));
			intent.putExtra("extra_crop_photo", (Serializable)listPick);
			startActivityForResult(intent,0);
		}
		
	}
	
	private class OnGirdItemClickListener implements AdapterView.OnItemClickListener 
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
		{
			Photo photo = list.get(position);
			boolean isChecked = photo.isChecked;
			
			// Adding is blocked at 10 picks, but unchecking is always allowed.
			if(isChecked == false && listPick.size() >= 10)
			{
				PopToastShort("一次只能上传10张哦");
			}
			else
			{
				photo.isChecked = !isChecked;
				adapter.notifyDataSetChanged();
				
				if(isChecked)
				{
					// i follows the iterator position so the strip child at the same index is
					// removed; only the first matching pick goes.
					int i = 0;
					for (Iterator<Photo> iterator = listPick.iterator();iterator.hasNext();i++)
					{
						Photo p = iterator.next();
						if(p.originPath.equalsIgnoreCase(photo.fullPath))
						{
							iterator.remove();
							removePickedPhoto(i);
							break;
						}
					}
				}
				else
				{
					// Appends the grid's own Photo object, so its thumbnail is built at the last
					// index.
					listPick.add(photo);
					addPickedPhoto(listPick.size() - 1);
				}
				
				updateBtn();
			}
		}
	}
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK)
		{
			// Only crop results replace the list, which is published to Session again so the
			// caller sees it after back press.
			if(data.getBooleanExtra("extra_is_crop", false))
			{
				listPick = (List)data.getSerializableExtra("extra_crop_photo");
				Session.setAttribute("extra_picked_photo", listPick);
				resetPickedPhoto();
				updateBtn();
				showProgressDialog("处理中", new Runnable(){
					@Override
					public void run() {
						// Recomputes every grid check mark from the new list, because picks may
						// have been dropped or replaced.
						for(Photo p : list)
						{
							p.isChecked = false;
							for(Photo pick : listPick)
							{
								if(p.fullPath.equalsIgnoreCase(pick.originPath))
								{
									p.isChecked = true;
									break;
								}
							}
						}
						
					}},new Runnable(){
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}});
			}
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Keeps the picks: the CANCEL code makes the caller reread this list from Session.
		Session.setAttribute("extra_picked_photo", listPick);
		setResult(PickAllPhotoActivity.RESULT_PICK_ALBUM_CANCEL);
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
