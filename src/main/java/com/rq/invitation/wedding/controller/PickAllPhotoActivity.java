/*
 * Lists the device's image folders (media-store buckets), each with its image count and one sample
 * image, and opens PickAlbumActivity for the tapped folder. The picked list travels through
 * Session under "extra_picked_photo": it is stored before each album opens and read back when the
 * album returns RESULT_PICK_ALBUM_CANCEL, so picks carry across folders. RESULT_OK from the album
 * ends this screen with RESULT_OK, while RESULT_PICK_ALBUM_RETURN and back press first delete
 * picked files whose path contains "temp_up_pic_".
 */
package com.rq.invitation.wedding.controller;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.BaseFragmentActivity;
import com.rq.invitation.wedding.entity.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickAllPhotoActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * Matches the request code 0 passed by the item click listener.
	 */
	public static final int REQUEST_PICK_ALBUM = 0;
	
	/**
	 * Returned by PickAlbumActivity's cancel button and by its back press.
	 */
	public static final int RESULT_PICK_ALBUM_RETURN = 2;
	public static final int RESULT_PICK_ALBUM_CANCEL = 3;
	BaseAdapter adapter;
	List<Photo> list;
	/**
	 * Bucket id to number of images; a non-null map also marks that the scan has already run.
	 */
	HashMap<String, Integer> map;
	
	List<Photo> listPick;
	
	@Override
	public void onCreate() 
	{	
		setContentView(R.layout.pick_all_photo_layout);
		setCentreImagVisibilty(false);
		setMainTitleName("选择相册");
		setLeftBtnFunction(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		list = new ArrayList<Photo>();
		listPick = new ArrayList<Photo>();
		mHandler = new Handler();
		listView = (ListView) findViewById(R.id.all_photo_list);
		getSupportLoaderManager().initLoader(0, null, this);
		listView.setOnItemClickListener(new ShowItemImageOnClickListener());
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		// No selection or sort order, so the first row returned for each bucket becomes that
		// folder's entry and sample image.
		CursorLoader cursorLoader = new CursorLoader(this,
				LocalInfo.isHasSdcard() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.INTERNAL_CONTENT_URI, null,
				null, null, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) 
	{
		// Scans only once per map; onLoaderReset nulls the map so that the next load scans again.
		if (map == null)
		{
			map = new HashMap<String, Integer>();
			
			final ArrayList<Photo> temList = new ArrayList<Photo>();
			
			final Cursor cursor = newCursor;
			showProgressDialog("加载中",
				new Runnable() 
				{
					@Override
					public void run() 
					{
							while (cursor.moveToNext()) 
							{
								String buc_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
								if (!map.containsKey(buc_id))
								{
									Photo photo = new Photo();
									photo.bucket_id = buc_id;
									photo.fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
									// E.g. "/sdcard/DCIM/Camera/a.jpg" gives path
									// "/sdcard/DCIM/Camera" and bucket_name "Camera".
									int index = photo.fullPath.lastIndexOf("/");
									String path = photo.fullPath.substring(0, index);
								photo.path = path;
									String bucket = path.substring(path.lastIndexOf("/")+1);
									photo.bucket_name = bucket;
									photo.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
									temList.add(photo);
									map.put(buc_id, 1);
								} 
								else 
								{
									// Each further row of a bucket adds one, so three images give
									// a count of 3.
									map.put(buc_id, map.get(buc_id) + 1);
								}
							}
					}
				}, 
				new Runnable() 
				{	
					@Override
					public void run() 
					{
						// Clearing first makes list reflect only this scan.
						list.clear();
						list.addAll(temList);
						if (adapter == null) 
						{
							adapter = new MyAdapter();
							listView.setAdapter(adapter);
						} 
						else
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
			);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// Drops counts and rows so that the next onLoadFinished rebuilds both.
		if (map != null) 
		{
			map.clear();
			map = null;
		}
		if (list != null)
		{
			list.clear();
		}
		listView.setAdapter(null);
	}

	/**
	 * Decodes the full image into the shared bitmap field and recycles it when the dialog closes;
	 * if decoding fails, the error is printed and the dialog opens empty.
	 */
	private void showFirstPic(int pos)
	{
		Dialog dialog = new Dialog(this);
		ImageView ivImageShow = new ImageView(context);
		dialog.setContentView(ivImageShow);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle("图片显示");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				//当Dialog隐藏时,释放图片内存
				if (bitmap != null)
				{
					bitmap.recycle();
				}
			}
		});

		try
		{
			bitmap = ImageUtil.getImageBitmapByPath(list.get(pos).fullPath, 0);
			ivImageShow.setImageBitmap(bitmap);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		dialog.show();
	}

	static class Holder 
	{
		TextView tv;
		ImageView iv;
	}

	class MyAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder;
			
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.pick_all_list_item, parent, false);
				holder = new Holder();
				holder.iv = (ImageView) convertView.findViewById(R.id.pick_all_iv);
				holder.tv = (TextView) convertView.findViewById(R.id.pick_all_tv);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (Holder) convertView.getTag();
			}
			
			Photo photo = list.get(position);
			// Folder name with its count, e.g. "Camera(3)".
			holder.tv.setText(photo.bucket_name + "("+ map.get(photo.bucket_id) + ")");
			
			//异步加载图片 
			holder.iv.setTag(photo.fullPath);
			imageLoader.addLoadImage(holder.iv, photo.fullPath, photo.path + "/",Boolean.valueOf(true),Bitmap.CompressFormat.JPEG, R.drawable.ic_launcher,Boolean.valueOf(false), 10);
			
			return convertView;
		}
	}

	private Bitmap bitmap = null;
	private ListView listView = null;

	private class ShowItemImageOnClickListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			Intent intent = new Intent(context, PickAlbumActivity.class);
			intent.putExtra("extra_bucket_id", list.get(position).bucket_id);
			// Publishing the list first is required, because PickAlbumActivity finishes at once
			// when the attribute is null.
			Session.setAttribute("extra_picked_photo", listPick);
			startActivityForResult(intent,0);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) 
		{
		// RESULT_OK means the album confirmed; RETURN means its cancel button already cleared
		// Session, so temp files are deleted and this screen closes too.
		case REQUEST_PICK_ALBUM:
			if(resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				finish();
			}
			else if(resultCode == RESULT_PICK_ALBUM_RETURN)
			{
				returnFunc();
				Session.setAttribute("extra_picked_photo",  null);
				finish();
			}
			else if(resultCode == RESULT_PICK_ALBUM_CANCEL)
			{
				// Picks made in the album replace the local list, so the next album opened starts
				// from them.
				listPick = (List)Session.getAttribute("extra_picked_photo");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Temp files are deleted before the default back handling closes the screen.
		returnFunc();
		super.onBackPressed();
	}

	/**
	 * Deletes only the picked files whose path contains the temp marker; other picks and the list
	 * itself are left unchanged.
	 */
	public void returnFunc()
	{
		for(Photo photo : listPick)
		{
			if(photo.fullPath.contains("temp_up_pic_"))
			{
				FileUtil.deleteFile(photo.fullPath);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
