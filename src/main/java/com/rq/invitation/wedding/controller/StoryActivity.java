/*
 * Runs the full-screen editor for a multi-page story. Each StoryPage becomes a pager page with a
 * background view, a photo frame (TouchImageView) and a text field, positioned absolutely from
 * page coordinates that are rescaled from an 854x480 reference to the screen. Leaving a page calls
 * savePage, which renders the old page to temp files, swaps its bitmaps for a shared 2x2
 * placeholder and posts a handler message that loads the new page's images. Gallery or camera
 * photos pass through the crop activity into a per-page temp file, which handleFramePic loads into
 * the frame. Saving copies the temp files to final names, writes the story rows to the content
 * provider and returns the story as the result; backing out deletes the temp files.
 */
package com.rq.invitation.wedding.controller;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.MyViewPager;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.controller.view.TouchImageView;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.Story;
import com.rq.invitation.wedding.net.rep.StoryPage;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑故事卷，这里会加载大量图片到内存里，
 * 有可能会爆掉，目前的策略是当发生OOM时不断捕获按比例缩小图片尺寸
 *
 */
public class StoryActivity extends BaseActivity {
	/**
	 * Suffix of the per-page crop file built by getTempPath; delTempPic deletes the same name
	 * using the literal ".doi", so both must stay equal.
	 */
	private static final String PIC_END_FIX = ".doi";
	/**
	 * Temp name prefixes written by savePageBitmape; saveToFile copies them to the
	 * BG_SAVE_PATH/PIC_SAVE_PATH names below, keeping the same index and suffix.
	 */
	public static final String BG_SAVE_TEMP_PATH = "save_story_temp_bg";
	public static final String PIC_SAVE_TEMP_PATH = "save_story_temp_pic";
	
	/**
	 * Final prefixes; for example page 0 ends up as savePath + "save_story_bg0.jpg", and page 1
	 * uses ".png" for its background.
	 */
	public static final String BG_SAVE_PATH = "save_story_bg";
	public static final String PIC_SAVE_PATH = "save_story_pic";
	
	/**
	 * Prefix of the camera and crop output for the page at lastIndex.
	 */
	private static final String TEMP_PIC_PATH = "story_temp_pic";
	/**
	 * Reference layout size that page coordinates are given in; initScaleWeight divides the screen
	 * size by these, so a 1280x720 screen gives scaleX of about 1.499 and scaleY of 1.5.
	 */
	private static final int DEFINE_X = 854;
	private static final int DEFINE_Y = 480;
	
	/**
	 * Pager pages in story order, plus an optional trade-picture page appended last, so views can
	 * be one longer than the page list; viewList holds only the per-page backgrounds at matching
	 * indices.
	 */
	ArrayList<View> views = new ArrayList<View>();
	/**
	 * Given the selected page's frame view and touch rectangle on every page change.
	 */
	MyViewPager mPager;
	//下面的当前页索引的父容器
	LinearLayout indexLayout;
	//保存按钮
	View okView;
	//取消按钮
	View cancelView;
	//下一个按钮
	View nextView;
	//上一个按钮
	View preView;
	//目前涂抹的view
	TouchImageView currentView;
	EditText editText;
	//本地保存文件的路径
	String savePath;
	//当前页索引
	int index;
	//上一个页索引
	int lastIndex;
	//自己选的是否因为oom失败
	volatile boolean isOOM;
	/**
	 * Deserialized from the intent and changed in place (scaled coordinates, scripts, file paths),
	 * then returned as the "extra_story" result.
	 */
	Story story;
	/**
	 * Supplies the time and address shown by setupInfoText.
	 */
	Invitation invitation;
	List<StoryBGView> viewList;
	/**
	 * Subtracted from every info-label y coordinate; setTopHeight sets it to 0.
	 */
	int minusTopHeight;
	/**
	 * Frame view of the selected page; savePageBitmape also reassigns it to the page it saves.
	 */
	TouchImageView touch;
	/**
	 * Screen-to-reference ratios set by initScaleWeight.
	 */
	double scaleX, scaleY;
	
	/**
	 * Request codes dispatched in onActivityResult: gallery pick, camera shot, then crop.
	 */
	public static final int REQUEST_PIC = 0;
	public static final int REQUEST_SHOT = 1;
	public static final int REQUEST_ZOOM = 2;
	
	/**
	 * Parallel to MENUNAMES; positions 0 and 1 start gallery and camera in the menu listener, and
	 * position 2 (cancel) falls through with no action.
	 */
	private static final int[] MENURES = new int[] {
		R.drawable.share_get_pic, R.drawable.share_get_shot, R.drawable.share_cancel
	};
	private static final String[] MENUNAMES = new String[] {
		"相册", "拍照", "取消"
	};
	
	/**
	 * Shared 2x2 placeholder. checkPage treats any bitmap with width or height 2 as "not loaded",
	 * so this size is what marks a page as still empty.
	 */
	static Bitmap mFreeBitmap = null;
	
	static {
		// All four pixels get pink2, so the placeholder draws as a solid colour when stretched.
		mFreeBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
		mFreeBitmap.setPixel(0, 0, App.context.getResources().getColor(R.color.pink2));
		mFreeBitmap.setPixel(0, 1, App.context.getResources().getColor(R.color.pink2));
		mFreeBitmap.setPixel(1, 0, App.context.getResources().getColor(R.color.pink2));
		mFreeBitmap.setPixel(1, 1, App.context.getResources().getColor(R.color.pink2));
	}
	
	/**
	 * The adapter hands out the page views themselves as keys, so isViewFromObject is an identity
	 * check and instantiate/destroy just add or remove the stored view.
	 */
	private void initPagerViews() {
		PagerAdapter pagerAdapter = new PagerAdapter() {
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
				((ViewPager)container).removeView(views.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(views.get(position));
				return views.get(position);
			}
		};
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The previously selected index dot is kept in indexLayout's tag, so only that dot
				// needs to be reset before the new one is highlighted.
				View view = indexLayout.getChildAt(position);
				View preView = (View) indexLayout.getTag();
				if (preView != null) {
					preView.setBackgroundResource(R.drawable.thumb_index_unselected);
				}
				if (view != null) {
					indexLayout.setTag(view);
					view.setBackgroundResource(R.drawable.thumb_index_selected);
				}
				//最后一页显示完成按钮
				okView.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
				// The cancel button follows the same last-page rule as the done button.
				cancelView.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
				// setContentVisi always works on pager position 1, so its info labels are visible
				// only while that page is selected.
				setContentVisi(position == 1);
				// Before the first page change lastIndex is page 0, which is saved. The newly
				// selected page only gets its real images through the message that savePage posts
				// when it finishes. If checkPage refuses an old story page, the new page keeps its
				// placeholders.
				savePage(lastIndex == -1 ? 0 : lastIndex , position);
				// Updated only after savePage, because savePage needs the page being left; from
				// here on getTempPath and the crop aspect use lastIndex as the page being edited.
				lastIndex = position;
				// A position past the page list is the trade-picture page, which has no frame, so
				// touch and currentView keep the previous page's frame.
				if (position < story.getPageList().size()) {
					StoryPage page = story.getPageList().get(position);
					View vContent = views.get(position);
					touch = (TouchImageView) vContent.findViewById(R.id.story_page_iv);
					currentView = touch;
					mPager.setView(touch);
					touch.setMyTag(page);
					// For example touchX=100, touchY=50, touchWidth=300, touchHeight=200 gives
					// Rect(100, 50, 400, 250).
					mPager.setRect(new Rect(page.touchX, page.touchY, page.touchX+page.touchWidth, page.touchY+page.touchHeight));
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		// getContent also appends each page's background to viewList, so views and viewList share
		// indices for every story page.
		for (StoryPage p : story.getPageList()) {
			views.add(getContent(p));
		}
		
		// The trade page is added after the story pages so it is always the last pager page.
		setTradePic();
		
		mPager.setAdapter(pagerAdapter);
		
		// The pager does not report the first page as selected, so page 0 is wired to the pager by
		// hand here.
		touch = ((TouchImageView) views.get(0).findViewById(R.id.story_page_iv));
		StoryPage page = story.getPageList().get(0);
		mPager.setView(touch);
		currentView = touch;
		touch.setMyTag(page);
		mPager.setRect(new Rect(page.touchX, page.touchY, page.touchX+page.touchWidth, page.touchY+page.touchHeight));
	}
	
	/**
	 * Leaves minusTopHeight at 0, so setupInfoText places labels at their scaled y with no offset.
	 */
	public void setTopHeight() {
		Util.getDisplayMetrics();
		minusTopHeight = 0;
	}
	
	/**
	 * 判断是否展示交易图
	 */
	public void setTradePic() {
		// An empty or missing "traderpic" session value means no extra page is added.
		String url = (String) Session.getAttribute("traderpic");
		if (!TextUtils.isEmpty(url)) {
			StoryBGView iv = new StoryBGView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setBackgroundResource(R.drawable.default_story_bg);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The URL is stored as the tag before the loader is asked to fill the view.
			iv.setTag(url);
			imageLoader.addLoadImage(iv, url, LocalInfo.PICTURE, true, Bitmap.CompressFormat.JPEG, 
					R.drawable.broken_pic, false, 1, 1);
			views.add(iv);
		}
	}
	
	/**
	 * Handler target: loads the background and frame image of one story page. Negative indices and
	 * indices past the page list, such as the trade page, return without loading.
	 */
	public void initPagerBitmap(int index) {
		if (index < 0) {
			return;
		}
		if (index < 0) {
			return;
		}
		if (index >= story.getPageList().size()) {
			return;
		}
		StoryPage page = story.getPageList().get(index);
		imageLoader.addLoadImage(viewList.get(index), page.pageBack, LocalInfo.PICTURE, false, Bitmap.CompressFormat.PNG, 
				R.drawable.default_story_bg, true, 1);
		TouchImageView touch = (TouchImageView) views.get(index).findViewById(R.id.story_page_iv);
		// A frame URL under savePath is a local file written after cropping or saving, so it is
		// loaded from savePath; any other URL uses the picture location.
		String loc = page.storyPicUrl.startsWith(savePath)?savePath:LocalInfo.PICTURE;
		imageLoader.addLoadImage(touch, page.storyPicUrl, loc, false, Bitmap.CompressFormat.JPEG, 
				R.drawable.replace_bg, true, 1);
	}
	
	/**
	 * Builds one page: the inflated layout gets a full-size background, then an EditText, then,
	 * for page number 2, four info labels. setContentVisi counts children from the end, so this
	 * order matters.
	 */
	public View getContent(final StoryPage page) {
		View vContent = LayoutInflater.from(this).inflate(R.layout.story_page, null);
		AbsoluteLayout layout = (AbsoluteLayout) vContent.findViewById(R.id.story_page_layout);
		
		TouchImageView touchImageView = (TouchImageView) vContent.findViewById(R.id.story_page_iv);
		touchImageView.setClickFunc(new Runnable() {
			@Override
			public void run() {
				showMenu();
			}
		});
		// Frame size and position come from the scaled page fields; picX and picY are decimal
		// strings truncated to int, so "149.9" becomes 149.
		touchImageView.setLayoutParams(new AbsoluteLayout.
				LayoutParams(page.picWidth, page.picHeight, (int) Double.parseDouble(page.picX), (int) Double.parseDouble(page.picY)));
		
		// A page with no chosen photo falls back to the template picture picUrl.
		if (TextUtils.isEmpty(page.storyPicUrl)) {
			page.storyPicUrl = page.picUrl;
		}
		touchImageView.setTag(page.storyPicUrl);
		
		StoryBGView iv = new StoryBGView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Shows the pink placeholder drawable until initPagerBitmap loads pageBack.
		iv.setImageDrawable(getResources().getDrawable(R.drawable.drawable_pink2));
		iv.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		iv.setFocusable(false);
		iv.setClickable(false);
		iv.setTag(page.pageBack);
		layout.addView(iv);
		viewList.add(iv);
		String color = "";
		// fontColor is hex without '#'; for example "ff0000" becomes "#ff0000". An empty value or
		// "0" selects black, and an unparsable value falls back to black in the catch below.
		if (!TextUtils.isEmpty(page.fontColor) && !"0".equals(page.fontColor)) {
			color = "#"+page.fontColor;
		} else {
			color = "#000000";
		}
		EditText edt = new EditText(this);
		edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		try {
			edt.setTextColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			edt.setTextColor(Color.parseColor("#000000"));
		}
		edt.setText(TextUtils.isEmpty(page.script) ? "" : page.script);
		// fontSize was already converted to sp units by initScaleWeight.
		edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, page.fontSize);
		// fontPos 0 keeps the default gravity; 1 is left, 2 is horizontal centre and any other
		// value is right.
		if (page.fontPos != 0) {
			edt.setGravity(page.fontPos == 1 ? Gravity.LEFT : (page.fontPos == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT));
		}
		// contentSize caps the number of characters the user can type.
		InputFilter[] ifs = new InputFilter[] {new InputFilter.LengthFilter(page.contentSize)};
		edt.setFilters(ifs);
		edt.setPadding(0, 0, 0, 0);
		edt.setBackgroundResource(R.drawable.story_edt_selector);
		edt.setLayoutParams(new AbsoluteLayout.LayoutParams(page.contentWidth, page.contentHeight, 
				(int) Double.parseDouble(page.contentX), (int) Double.parseDouble(page.contentY)));
		layout.addView(edt);
		edt.requestFocus();
		if (page.page == 2) {
			setupInfoText(layout, page);
		}
		// Drawing cache is enabled at high quality for the page layout.
		layout.setDrawingCacheEnabled(true);
		layout.setDrawingCacheQuality(AbsoluteLayout.DRAWING_CACHE_QUALITY_HIGH);
		return vContent;
	}
	
	/**
	 * Adds four single-line labels in this order: time, phone, signature, address. Their default
	 * colour is white, unlike the black default of the page text. An unparsable colour gives
	 * black, and empty coordinates become 0.
	 */
	public void setupInfoText(AbsoluteLayout layout, final StoryPage page) {
		String color = "";
		if (!TextUtils.isEmpty(page.fontColor) && !"0".equals(page.fontColor)) {
			color = "#"+page.fontColor;
		} else {
			color = "#ffffff";
		}
		int size = page.fontSize;
		TextView edtTravelTime = new TextView(context);
		TextView edtLinkPhone = new TextView(context);
		TextView edtSignature = new TextView(context);
		TextView edtTravelPlace = new TextView(context);
		try {
			edtTravelTime.setTextColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			edtTravelTime.setTextColor(Color.parseColor("#000000"));
		}
		try {
			edtLinkPhone.setTextColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			edtLinkPhone.setTextColor(Color.parseColor("#000000"));
		}
		try {
			edtSignature.setTextColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			edtSignature.setTextColor(Color.parseColor("#000000"));
		}
		try {
			edtTravelPlace.setTextColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			edtTravelPlace.setTextColor(Color.parseColor("#000000"));
		}
		// A font size of 0 keeps the TextView's default text size.
		if (size != 0) {
			edtTravelTime.setTextSize(size);
		}
		edtTravelTime.setText(invitation.timeYMD+" "+invitation.timeHMS);
		edtTravelTime.setSingleLine();
		edtTravelTime.setPadding(0, 0, 0, 0);
		edtTravelTime.setBackgroundDrawable(null);
		layout.addView(edtTravelTime, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				(int) Double.parseDouble(TextUtils.isEmpty(page.time_x)?"0.0":page.time_x), 
				(int) Double.parseDouble(TextUtils.isEmpty(page.time_y)?"0.0":page.time_y) - minusTopHeight));
		
		if (size != 0) {
			edtLinkPhone.setTextSize(size);
		}
		// The phone label is created empty.
		edtLinkPhone.setText("");
		edtLinkPhone.setSingleLine();
		edtLinkPhone.setPadding(0, 0, 0, 0);
		edtLinkPhone.setBackgroundDrawable(null);
		edtLinkPhone.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				(int) Double.parseDouble(TextUtils.isEmpty(page.call_x)?"0.0":page.call_x), 
				(int) Double.parseDouble(TextUtils.isEmpty(page.call_y)?"0.0":page.call_y)- minusTopHeight));
		layout.addView(edtLinkPhone);
		String loginName = (String) Session.getAttribute("username");
		String halfname = (String) Session.getAttribute("writehalfname");
		if (size != 0) {
			edtSignature.setTextSize(size);
		}
		// Male users get "loginName&halfname", others "halfname&loginName"; a missing halfname
		// leaves that side empty, giving for example "name&".
		edtSignature.setText(Session.isMale() ? loginName+"&"+(TextUtils.isEmpty(halfname) ? "" : halfname) : 
			(TextUtils.isEmpty(halfname) ? "" : halfname)+"&"+loginName);
		edtSignature.setSingleLine();
		edtSignature.setPadding(0, 0, 0, 0);
		edtSignature.setBackgroundDrawable(null);
		layout.addView(edtSignature, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				(int) Double.parseDouble(TextUtils.isEmpty(page.sign_x)?"0.0":page.sign_x), 
				(int) Double.parseDouble(TextUtils.isEmpty(page.sign_y)?"0.0":page.sign_y)- minusTopHeight));
		
		if (size != 0) {
			edtTravelPlace.setTextSize(size);
		}
		edtTravelPlace.setText(TextUtils.isEmpty(invitation.address) ? "" : invitation.address);
		edtTravelPlace.setSingleLine();
		edtTravelPlace.setPadding(0, 0, 0, 0);
		edtTravelPlace.setBackgroundDrawable(null);
		layout.addView(edtTravelPlace, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				(int) Double.parseDouble(TextUtils.isEmpty(page.address_x)?"0.0":page.address_x), 
				(int) Double.parseDouble(TextUtils.isEmpty(page.address_y)?"0.0":page.address_y)- minusTopHeight));
		
	}
	
	/**
	 * One dot per pager page, including the trade page. The first dot starts selected and is
	 * stored in the tag for onPageSelected; getChildAt(0) requires at least one view.
	 */
	public void setupIndex() {
		for (int i = 0; i < views.size(); i++) {
			ImageView iv = new ImageView(this);
			android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setBackgroundResource(R.drawable.thumb_index_unselected);
			indexLayout.addView(iv, lp);
		}
		indexLayout.getChildAt(0).setBackgroundResource(R.drawable.thumb_index_selected);
		indexLayout.setTag(indexLayout.getChildAt(0));
	}
	
	/**
	 * Recycles each page's frame bitmap and each background except page 0's, skipping null or
	 * already-recycled ones, before the activity is torn down.
	 */
	protected void onDestroy() {
		for (int i = 0; i < viewList.size(); i++) {
			Bitmap oldBitmap = viewList.get(i).getBitmap();
			if (oldBitmap != null && i != 0 && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
			}
			TouchImageView view = (TouchImageView) views.get(i).findViewById(R.id.story_page_iv);
			oldBitmap = view.getBitmap();
			if (oldBitmap != null && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
			}
		}
		super.onDestroy();
		
	}
	
	/**
	 * The background step decodes the cropped temp file and recompresses it over the same path as
	 * JPEG quality 70. The UI step then points currentView and the page at lastIndex to that path,
	 * recycles the old bitmap, shows the placeholder and reloads from savePath.
	 */
	public void handleFramePic() {
		showProgressDialog("处理中", new Runnable() {
			@Override
			public void run() {
				FileOutputStream out = null;
				Bitmap b = ImageUtil.getImageBitmapByPath(getTempPath(), 1);
				try {
					out = new FileOutputStream(getTempFile());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (b != null) {
					b.compress(Bitmap.CompressFormat.JPEG, 70, out);
					b.recycle();
					// Asks for garbage collection right after recycling, before the UI step loads
					// the new image.
					System.gc();
					System.runFinalization();
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				currentView.setTag(getTempPath());
				currentView.setTempPath(getTempPath());
				story.getPageList().get(lastIndex).storyPicUrl = getTempPath();
				Bitmap oldBitmap = currentView.getBitmap();
				if (oldBitmap != null) {
					oldBitmap.recycle();
				}
				currentView.setImageBitmap(getFreeBitmap());
				imageLoader.addLoadImage(currentView, getTempPath(), savePath, false, Bitmap.CompressFormat.JPEG, R.drawable.replace_bg, true, 1);
			}
		});
	}
	
	/**
	 * Gallery results are cropped from the picked URI, camera results from the temp file the
	 * camera wrote, and a finished crop is processed only if its output file exists. Any result
	 * other than RESULT_OK is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PIC:
				startPhotoZoom(data.getData());
				break;
			case REQUEST_SHOT:
				startPhotoZoom(getTempUri());
				break;
			case REQUEST_ZOOM:
				if (FileUtil.isFileExist(getTempPath())) {
					handleFramePic();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The crop aspect equals the current frame's size, so the result fills the frame without
	 * distortion. Output goes to the temp file for lastIndex, which for camera shots is also the
	 * input.
	 */
	public void startPhotoZoom(Uri imageCaptureUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageCaptureUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", getCurrentAspectX());
		intent.putExtra("aspectY", getCurrentAspectY());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		
		startActivityForResult(intent, REQUEST_ZOOM);
	}
	
	/**
	 * Reads the page at lastIndex, which is the page being edited.
	 */
	private int getCurrentAspectX() {
		StoryPage page = story.getPageList().get(lastIndex);
		return page.picWidth;
	}
	
	private int getCurrentAspectY() {
		StoryPage page = story.getPageList().get(lastIndex);
		return page.picHeight;
	}
	
	protected Uri getTempUri() {
	 return Uri.fromFile(getTempFile());
	}
	
	protected File getTempFile() {
    return new File(getTempPath());
	}
	
	/**
	 * For example page 2 gives savePath + "story_temp_pic2.doi".
	 */
	protected String getTempPath() {
		return savePath+TEMP_PIC_PATH+lastIndex+PIC_END_FIX;
	}
	
	@Override
	public void onBackPressed() {
		returnFunc();
	}
	
	/**
	 * Asks for confirmation; on confirm it deletes the temp files in the background and then
	 * finishes without setting a result, so the caller's story is left as it was.
	 */
	public void returnFunc() {
		CreateMyDialog("提醒", "返回将不保留修改状态",
				"确定","取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog("取消中", new Runnable() {
					@Override
					public void run() {
						delTempPic();
					}
				}, new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				
			}
		},new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	}
	
	/**
	 * Returns false with a toast when the frame or background bitmap is null or still the 2-pixel
	 * placeholder. An index past the page list returns false without a toast. On success the page
	 * text is copied into page.script, with an empty field stored as "".
	 */
	public boolean checkPage(int index) {
		if (index < story.getPageList().size()) {
			ViewGroup vContent = (ViewGroup) views.get(index);
			TouchImageView view = (TouchImageView) vContent.findViewById(R.id.story_page_iv);
			Bitmap bitmap = view.getBitmap();
			if (bitmap == null || bitmap.getHeight() == 2 || bitmap.getWidth() == 2) {
				PopToastLongRapid("相框图片不存在");
				return false;
			}
			bitmap = viewList.get(index).getBitmap();
			if (bitmap == null || bitmap.getHeight() == 2 || bitmap.getWidth() == 2) {
				PopToastLongRapid("背景图片不存在");
				return false;
			}
			EditText edtTract = (EditText) vContent.findViewById(R.id.story_page_edt);
			edtTract.requestFocus();
			EditText edt = (EditText) vContent.getChildAt(3);
			StoryPage page = story.getPageList().get(index);
			page.script = TextUtils.isEmpty(edt.getText()) ? "" : edt.getText().toString();
			return true;
		}
		return false;
	}
	
	/**
	 * Writes the rendered page to the temp background file and the frame photo to the temp picture
	 * file. It records the final background path in page.savePath, points storyPicUrl and the
	 * frame's tag at the temp picture and sets isChanged. bgBitmap is recycled here, so callers
	 * must not reuse it.
	 */
	public void savePageBitmape(Bitmap bgBitmap, Bitmap touchBitmap, int index) {
		final StoryPage page = story.getPageList().get(index);
		// With either bitmap missing nothing is written and isChanged is not set, so saveToFile
		// will later refuse to save.
		if (bgBitmap == null || touchBitmap == null) {
			return;
		}
		// Page 1 is stored as PNG and every other page as JPEG; for example index 0 writes
		// "save_story_temp_bg0.jpg" and index 1 writes "save_story_temp_bg1.png".
		String suffix = index == 1 ? ".png" : ".jpg";
		Bitmap.CompressFormat compressFormat = index == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		String path = savePath+BG_SAVE_TEMP_PATH+index+suffix;
		String relaPath = savePath+BG_SAVE_PATH+index+suffix;
		ImageUtil.saveBitmapToSDcard(path, bgBitmap , 90, compressFormat);
		bgBitmap.recycle();
		page.savePath = relaPath;
		if (touchBitmap != null && !touchBitmap.isRecycled()) {
			path = savePath+PIC_SAVE_TEMP_PATH+index+".jpg";
			ImageUtil.saveBitmapToSDcard(path, touchBitmap, 90, Bitmap.CompressFormat.JPEG);
			page.storyPicUrl = path;
			touch = (TouchImageView) views.get(index).findViewById(R.id.story_page_iv);
			touch.setTag(path);
			page.isChanged = true;
		}
	}
	
	/**
	 * index is the page being left and currentIndex is the page to load next.
	 */
	public void savePage(final int index, final int currentIndex) {
		if (!checkPage(index)) {
			// Leaving the trade page (index past the page list) still posts the load for the new
			// page, while a refused story page posts nothing.
			if (index >= story.getPageList().size()) {
				mHandler.obtainMessage(currentIndex).sendToTarget();
			}
			return;
		}
		final TouchImageView touch = (TouchImageView) views.get(index).findViewById(R.id.story_page_iv);
		final StoryBGView view = viewList.get(index);
		final View contentView = views.get(index);
		// Renders the page into a bitmap and writes it to the temp files. The UI step swaps in the
		// 2x2 placeholder, recycles the page's own bitmaps and then asks the handler to load
		// currentIndex. This way only the visible page holds full-size bitmaps.
		showProgressDialog("加载中", new Runnable() {
			@Override
			public void run() {
				if (index < 0) {
					return;
				}
				if (index >= story.getPageList().size()) {
					return;
				}
				Bitmap tempBMP = touch.getBitmap();
				// Renders the whole page view, background, frame and text, into one bitmap at the
				// view's size.
				Bitmap bmp = loadBitmapFromView(contentView);
				savePageBitmape(bmp, tempBMP, index);
				
				SystemClock.sleep(300);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// The placeholder is set before recycling, so neither view is left holding a
				// recycled bitmap.
				Bitmap bgBitmap = view.getBitmap();
				Bitmap tempBMP = touch.getBitmap();
				touch.setImageBitmap(getFreeBitmap());
				view.setImageBitmap(getFreeBitmap());
				if (bgBitmap != null && !bgBitmap.isRecycled()) {
					bgBitmap.recycle();
				}
				if (tempBMP != null && !tempBMP.isRecycled()) {
					tempBMP.recycle();
				}
				// The message's what field is the page index that initPagerBitmap loads.
				mHandler.obtainMessage(currentIndex).sendToTarget();
			}
		});
	}
	
	/**
	 * Views that hold the shared placeholder can have it recycled by onDestroy, savePage or
	 * saveFunc, so it is rebuilt in pink2 whenever it is found recycled.
	 */
	public Bitmap getFreeBitmap() {
		if (mFreeBitmap.isRecycled()) {
			mFreeBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
			mFreeBitmap.setPixel(0, 0, App.context.getResources().getColor(R.color.pink2));
			mFreeBitmap.setPixel(0, 1, App.context.getResources().getColor(R.color.pink2));
			mFreeBitmap.setPixel(1, 0, App.context.getResources().getColor(R.color.pink2));
			mFreeBitmap.setPixel(1, 1, App.context.getResources().getColor(R.color.pink2));
		}
		return mFreeBitmap;
	}
	
	/**
	 * Removes the three temp files of each page, using the same PNG rule for page 1 as
	 * savePageBitmape.
	 */
	public void delTempPic() {
		for (int i = 0; i < story.getPageList().size(); i++) {
			String suffix = i == 1 ? ".png" : ".jpg";
			String path = savePath+BG_SAVE_TEMP_PATH+i+suffix;
			FileUtil.deleteFile(path);
			path = savePath+PIC_SAVE_TEMP_PATH+i+".jpg";
			FileUtil.deleteFile(path);
			path = savePath+TEMP_PIC_PATH+i+".doi";
			FileUtil.deleteFile(path);
		}
	}
	
	/**
	 * Every page must have gone through savePageBitmape (isChanged true); otherwise it asks the
	 * user to wait and returns. Then it copies temp files to final names, repoints storyPicUrl,
	 * deletes the temps, sets the cover to page 0's background and writes the database before
	 * returning the story.
	 */
	public void saveToFile() {
		for (StoryPage p : story.getPageList()) {
			if (!p.isChanged) {
				PopToastShortRapid("图片尚未加载完成，请稍等再试");
				return;
			}
		}
		showProgressDialog("保存中", new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < story.getPageList().size(); i++) {
					String suffix = i == 1 ? ".png" : ".jpg";
					String path = savePath+BG_SAVE_PATH+i+suffix;
					String tempPath = savePath+BG_SAVE_TEMP_PATH+i+suffix;
					FileUtil.copyFile2(new File(tempPath), FileUtil.CreateNewFile(path));
					path = savePath+PIC_SAVE_PATH+i+".jpg";
					tempPath = savePath+PIC_SAVE_TEMP_PATH+i+".jpg";
					FileUtil.copyFile2(new File(tempPath), FileUtil.CreateNewFile(path));
					story.getPageList().get(i).storyPicUrl = path;
				}
				delTempPic();
				story.cover = savePath+BG_SAVE_PATH+"0.jpg";
				saveStory();
			}
		}, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("extra_story", story);
				PopToastShortRapid("保存成功");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * With no trade page the last story page is the one on screen, so it is checked, the earlier
	 * pages must already be saved, and the last page is rendered and saved before saveToFile. With
	 * a trade page every story page was saved on the way out of it.
	 */
	public void saveFunc() {
		if (views.size() == story.getPageList().size()) {
			// For 5 pages size is 4, so pages 0 to 3 must be isChanged and page 4 is rendered
			// here.
			final int size = viewList.size() - 1;
			if (checkPage(size)) {
				// 先检测各页是否都已保存
				for (int i = 0; i <= size-1; i++) {
					StoryPage p = story.getPageList().get(i);
					if (!p.isChanged) {
						PopToastShortRapid("前面的故事页未保存成功，请返回重试");
						return;
					}
				}
				showProgressDialog("保存中", new Runnable() {
					@Override
					public void run() {
						// Frees the previous page's background and frame bitmaps before allocating
						// the full-page render.
						StoryBGView v = viewList.get(size - 1);
						Bitmap bitmap = v.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						TouchImageView tv = (TouchImageView) views.get(size-1).findViewById(R.id.story_page_iv);
						bitmap = tv.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						SystemClock.sleep(1000);
						View vContent = views.get(size);
						TouchImageView touch = (TouchImageView) vContent.findViewById(R.id.story_page_iv);
						Bitmap bgBitmap = loadBitmapFromView(vContent);
						Bitmap tempBMP = touch.getBitmap();
						savePageBitmape(bgBitmap, tempBMP, size);
					}
				}, new Runnable() {
					@Override
					public void run() {
						saveToFile();
					}
				});
			}
		} else {
			saveToFile();
		}
	}
	
	/**
	 * 保存到数据库
	 */
	public void saveStory() {
		// Replaces every row for this user with invitation_id 0. The delete runs outside the
		// batch, so if applyBatch throws, the exception is only printed and the old rows are
		// already gone.
		mContentResolver.delete(DatabaseTables.STORY_TABLE_URI, "user_id = ? and invitation_id = ?", new String[] {userid, "0"});
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (story.getContentValues() != null) {
			for (ContentValues cv : story.getContentValues()) {
				cv.put("user_id", userid);
				cv.put("invitation_id", 0);
				ops.add(ContentProviderOperation.newInsert(DatabaseTables.STORY_TABLE_URI).withValues(cv).build());
			}
		}
		try {
			mContentResolver.applyBatch("com.rq.invitation.wedding.provider", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales every page from the 854x480 reference to the screen once; story.isScaled travels with
	 * the serialized story so a reopened story is not scaled twice. Font size becomes fontSize *
	 * max(scaleX, scaleY) / scaledDensity, so 30 with scales 1.5 and scaledDensity 2 gives 22.
	 */
	private void initScaleWeight() {
		DisplayMetrics dm = Util.getScreenSize(context);
		//横向x=854， y=480
		scaleX = dm.widthPixels / (double) DEFINE_X;
		scaleY = dm.heightPixels / (double) DEFINE_Y;
		// 处理页面缩放
		if (!story.isScaled) {
			for (StoryPage page : story.getPageList()) {
				page.fontSize = (int) (page.fontSize * Math.max(scaleX, scaleY) / dm.scaledDensity);
				page.picWidth = (int) (page.picWidth * scaleX);
				page.picHeight = (int) (page.picHeight * scaleY);
				// Positions stay decimal strings; "100" with scaleX 1.5 becomes "150.0".
				page.picX = String.valueOf(scaleX * Double.parseDouble(page.picX));
				page.picY = String.valueOf(scaleY * Double.parseDouble(page.picY));
				page.contentWidth = (int) (page.contentWidth * scaleX);
				page.contentHeight = (int) (page.contentHeight * scaleY);
				page.contentX = String.valueOf(scaleX * Double.parseDouble(page.contentX));
				page.contentY = String.valueOf(scaleY * Double.parseDouble(page.contentY));
				// The touch rectangle copies the scaled frame bounds, truncated to int.
				page.touchX = (int) Double.parseDouble(page.picX);
				page.touchY = (int) Double.parseDouble(page.picY);
				page.touchWidth = page.picWidth;
				page.touchHeight = page.picHeight;
				// Empty info-label coordinates stay empty and are treated as 0 by setupInfoText.
				if (!TextUtils.isEmpty(page.time_x)) {
					page.time_x = String.valueOf(scaleX * Double.parseDouble(page.time_x));
				}
				if (!TextUtils.isEmpty(page.time_y)) {
					page.time_y = String.valueOf(scaleY * Double.parseDouble(page.time_y));
				}
				 
				if (!TextUtils.isEmpty(page.sign_x)) {
					page.sign_x = String.valueOf(scaleX * Double.parseDouble(page.sign_x));
				}
				if (!TextUtils.isEmpty(page.sign_y)) {
					page.sign_y = String.valueOf(scaleY * Double.parseDouble(page.sign_y));
				}
				
				if (!TextUtils.isEmpty(page.address_x)) {
					page.address_x = String.valueOf(scaleX * Double.parseDouble(page.address_x));
				}
				if (!TextUtils.isEmpty(page.address_y)) {
					page.address_y = String.valueOf(scaleY * Double.parseDouble(page.address_y));
				}
				
				if (!TextUtils.isEmpty(page.call_x)) {
					page.call_x = String.valueOf(scaleX * Double.parseDouble(page.call_x));
				}
				if (!TextUtils.isEmpty(page.call_y)) {
					page.call_y = String.valueOf(scaleY * Double.parseDouble(page.call_y));
				}
			}
			story.isScaled = true;
		}
	}
	
	/**
	 * The order matters: savePath, viewList and the handler must exist before pages are built, and
	 * initScaleWeight must run before initPagerViews because getContent reads the scaled fields.
	 * setupIndex needs the finished views list, and initPagerBitmap(0) loads the first page
	 * directly because no page change fires for it.
	 */
	public void onCreate() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.story_layout);
		savePath = LocalInfo.getUserPath(LocalInfo.PICTURE, userid);
		viewList = new ArrayList<StoryBGView>();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				initPagerBitmap(msg.what);
			}
		};
		
		story = (Story) getIntent().getSerializableExtra("extra_story");
		if (story == null) {
			PopToastLongRapid("抱歉，读取失败~");
			finish();
			return;
		} else {
			invitation = (Invitation) getIntent().getSerializableExtra("extra_invitation");
			indexLayout = (LinearLayout) findViewById(R.id.story_page_index);
			mPager = (MyViewPager) findViewById(R.id.viewpager);
			okView = findViewById(R.id.story_confirm);
			cancelView = findViewById(R.id.story_back);
			preView = findViewById(R.id.story_pre);
			nextView = findViewById(R.id.story_next);
			lastIndex = 0;
					
			preView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On page 0 the previous button does nothing.
					int num = lastIndex - 1;
					if (num >= 0) {
						mPager.setCurrentItem(num, false);
					}
				}
			});
			
			nextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// lastIndex of -1 is treated as page 0. The limit is views.size(), so the
					// trade page is reachable, and setCurrentItem triggers onPageSelected, which
					// saves the page being left.
					int num = lastIndex == -1 ? 0 : lastIndex;
					num++;
					if (num < views.size()) {
						mPager.setCurrentItem(num, false);
					}
				}
			});
			
			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveFunc();
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnFunc();
				}
			});
			
			setTopHeight();
			initScaleWeight();
			initPagerViews();
			setupIndex();
			initPagerBitmap(0);
			setMenu(MENURES, MENUNAMES, new MenuView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(AdapterView<?> adapter, View view,
						int position) {
					// The gallery is asked only for JPEG images; the camera writes into the
					// current page's temp file, which the REQUEST_SHOT result then crops.
					if (position == 0) {
						Intent intent = new Intent("android.intent.action.GET_CONTENT");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						startActivityForResult(intent, REQUEST_PIC);
					} else if (position == 1) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
						startActivityForResult(intent, REQUEST_SHOT);
					}
				}

				@Override
				public void hideMenu() {
					
				}
			}, 3);
		}
	}
	
	/**
	 * Counting from the end of pager position 1's layout, the last child is the address label, the
	 * second last the signature and the fourth last the time; the phone label (third last) is not
	 * toggled.
	 */
	public void setContentVisi(boolean isShow) {
		AbsoluteLayout layout = (AbsoluteLayout) views.get(1).findViewById(R.id.story_page_layout);
		TextView view = (TextView) layout.getChildAt(layout.getChildCount() -1);
		view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		view = (TextView) layout.getChildAt(layout.getChildCount() -2);
		view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		view = (TextView) layout.getChildAt(layout.getChildCount() -4);
		view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Allocates an RGB_565 bitmap at the view's size. After an OutOfMemoryError it runs GC, waits
	 * 200 ms and retries at the same size, and after 10 seconds it returns null. An 854x480 view
	 * needs 854*480*2 = 819,840 bytes.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		if (v != null) {
			float rateOutPut = 1.0f;
			int w = v.getWidth();
			int h = v.getHeight();
			Bitmap screenshot;
			long currenT = System.currentTimeMillis();
			long lastT = currenT;
			while (true) {
				try {
					currenT = System.currentTimeMillis();
					if (currenT - lastT > 10000) {
						return null;
					}
					screenshot = Bitmap.createBitmap((int)(w*rateOutPut), (int)(h*rateOutPut), Bitmap.Config.RGB_565); 
					if (screenshot != null) {
						break;
					}
					System.gc();
					Thread.sleep(200);
				}
				catch (OutOfMemoryError oome) {
					System.gc();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Canvas canvas = new Canvas(screenshot);
			// Offsetting by the scroll position draws the visible part of the view at the bitmap's
			// origin.
			canvas.translate(-v.getScrollX(), -v.getScrollY());   
			v.draw(canvas);

			return screenshot;
		}
		return null;
	}

	/**
	 * Builds a page image at 0.7 of the screen size in ARGB_4444. Each failed allocation
	 * multiplies the rate by 0.8 (0.7, 0.56, 0.448), and the scaled frame photo is drawn first
	 * with the scaled background drawn over it.
	 */
	public Bitmap loadBitmapFromView(int index) {
		float rateOutPut = 0.7f;
		Paint p = new Paint();
		int w = Util.getDisplayMetrics().widthPixels;
		int h = Util.getDisplayMetrics().heightPixels;
		
		while (true) {
			Bitmap screenshot;
			try {
				screenshot = Bitmap.createBitmap((int)(w*rateOutPut), (int)(h*rateOutPut), Bitmap.Config.ARGB_4444); 
				if (screenshot == null) {
					rateOutPut *= 0.8;
					System.gc();
					continue;
				}
			}
			catch (OutOfMemoryError oome) {
				rateOutPut *= 0.8;
				System.gc();
				continue;
			} 
			
			Canvas canvas = new Canvas(screenshot);
			StoryPage page = story.getPageList().get(index);
			ViewGroup vContent = (ViewGroup) views.get(index);
			TouchImageView touch = (TouchImageView) vContent.findViewById(R.id.story_page_iv);
			StoryBGView bgview = viewList.get(index);
			Bitmap bmp;
			while (true) {
				try {
					// The background is scaled to the canvas size; on OutOfMemoryError it retries
					// at the same size after GC.
					bmp = Bitmap.createScaledBitmap(bgview.getBitmap(), (int) (w*rateOutPut), (int) (h*rateOutPut), false);
					if (bmp != null) {
						break;
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
			Bitmap smallBitmap;
			int iw = page.picWidth;
			int ih = page.picHeight;
			// 每次重试都在上次的尺寸上再按比例缩小
			while (true) {
				// The frame size shrinks again on each retry and never drops below 1 pixel; a
				// 300-pixel-wide frame at rate 0.7 tries 210, then 147.
				int wi = (int) (iw * rateOutPut);
				iw = wi <= 0 ? 1 : wi;
				int hi = (int) (ih * rateOutPut);
				ih = hi <= 0 ? 1 : hi;
				try {
					smallBitmap = Bitmap.createScaledBitmap(touch.getBitmap(), iw, ih, false);
					if (smallBitmap != null) {
						break;
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
			// The frame position is scaled by the same rate as the canvas so it stays aligned with
			// the background.
			canvas.drawBitmap(smallBitmap, Float.parseFloat(page.picX) * rateOutPut, Float.parseFloat(page.picY) * rateOutPut, p);
			canvas.drawBitmap(bmp, 0, 0, p);
			bmp.recycle();
			smallBitmap.recycle();
			return screenshot;
		}
	}
}
