/*
 * Fills a list with a wedding-invitation timeline. It has one header row for the invitation (the
 * owner layout for view type 0, the visitor layout for type 3), day dividers (type 1), picture
 * posts with likes and comments (type 2) and a write row (type 4). Each row is built from a
 * TimeThreadAllEnty whose type field picks the layout. getView inflates or reuses a holder per
 * type, binds the entry, and stores positions or data objects in view tags so the shared listeners
 * below can find their entry on click. The mode field decides what the header shows and which
 * function-grid actions are allowed. A like tap updates the entry at once and queues a network
 * request on a private HandlerThread; its BgHandler posts the result, with the entry, back to the
 * handler the caller passed in.
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.GuessBabyResultActivity;
import com.rq.invitation.wedding.controller.PhotoActivity;
import com.rq.invitation.wedding.controller.PlugSettingActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.ReceiveContactsActivity;
import com.rq.invitation.wedding.controller.RouteActivity;
import com.rq.invitation.wedding.controller.TableActivity;
import com.rq.invitation.wedding.controller.TimesCommentActivity;
import com.rq.invitation.wedding.controller.TimesPicBrowseActivity;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.entity.TimeThreadAllEnty;
import com.rq.invitation.wedding.entity.TimeThreadDiverEnty;
import com.rq.invitation.wedding.entity.TimeThreadHeaderOtherEnty;
import com.rq.invitation.wedding.entity.TimeThreadHeaderOwnerEnty;
import com.rq.invitation.wedding.entity.TimeThreadPicEnty;
import com.rq.invitation.wedding.infc.BackgroundJob;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;
import com.rq.invitation.wedding.net.protocol.RepTimesForumVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.TimePicFile;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses the imageLoader, userid and toast helpers of MyBaseAapter as they stand.
 */
public class TimeThreadAdapter extends MyBaseAapter {

	Activity mContext;
	/**
	 * Compared with 0, 1 and 2 below. In mode 0 the header comes from ownerEnty and paid functions
	 * are gated by checkIsPay. Mode 1 shortens the couple's names, hides the address and detail
	 * rows and refuses some functions with a toast. Mode 2 loads userid from Session.getInviUserId
	 * in the constructor and opens contacts as a receiver.
	 */
	int mode;
	LayoutInflater inflater;
	/**
	 * Caller's UI-thread handler. BgHandler posts each like result to it with what set to the
	 * request's command, arg1 to its status and obj to the liked entry. showProgressDialog also
	 * hands it to BackgroundJob.
	 */
	Handler handler;
	/**
	 * Backing rows. Row 0 is read as the header by onFuncClickListener and is skipped by
	 * launchTimePicture.
	 */
	List<TimeThreadAllEnty> list;
	/**
	 * Adapter for the header's function grid. It is redrawn with this adapter and set to null by
	 * refresh and stopOperation.
	 */
	BaseAdapter funcAdapter;
	PagerAdapter pagerAdapter;
	View.OnClickListener onEditClickListener;
	View.OnClickListener onPagerClickListener;
	View.OnClickListener onPlayClickListener;
	/**
	 * Bound to handlerThread's looper, so the blocking createNetHidden calls in BgHandler run off
	 * the UI thread.
	 */
	Handler bgHandler;
	/**
	 * Looked up through plugMap. A null value means the function is not enabled for the
	 * invitation, and non-owner modes are then stopped from opening it.
	 */
	HashMap<Integer,Object> payPlugMap;
	/**
	 * Maps a function-grid position to a payPlugMap key. Keys 1, 2 and 3 are filled, each mapping
	 * to itself, and only grid positions 1 and 2 are looked up.
	 */
	public static HashMap<Integer,Integer> plugMap = new HashMap<Integer,Integer>();
	static{
		plugMap.put(1, 1);
		plugMap.put(2, 2);
		plugMap.put(3, 3);
	}
	
	/**
	 * Each adapter owns one thread: started in the constructor, quit in stopOperation.
	 */
	HandlerThread handlerThread;
	
	/**
	 * The thread must be started before getLooper is called, because BgHandler is built on its
	 * looper. Every instance starts a new thread, so stopOperation is what ends it.
	 */
	public TimeThreadAdapter(Activity context,List<TimeThreadAllEnty> list,int mode,
			Handler handler,BaseAdapter functionAdapter,PagerAdapter pagerAdapter,HashMap<Integer,Object> payMap) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mode = mode;
		this.handler = handler;
		this.list = list;
		this.handlerThread = new HandlerThread("bg_thread");
		handlerThread.start();
		this.bgHandler = new BgHandler(handlerThread.getLooper());
		this.funcAdapter = functionAdapter;
		this.pagerAdapter = pagerAdapter;
		this.payPlugMap = payMap;
		if(mode == 2){
			userid = Session.getInviUserId();
		}
	}
	
	/**
	 * Also redraws the header's function grid. That grid's adapter is held separately and would
	 * not refresh on its own.
	 */
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		if(funcAdapter != null){
			funcAdapter.notifyDataSetChanged();
		}
	}
	
	public void setOnEditClicker(View.OnClickListener click){
		onEditClickListener = click;
	}
	
	public void setPagerClickLisenter(View.OnClickListener clicker){
		this.onPagerClickListener = clicker;
	}
	
	/**
	 * Drops the activity, both header adapters and the list, then quits the background looper.
	 * Looper quit discards messages not yet handled, so a like request queued just before may
	 * never be sent.
	 */
	public void stopOperation(){
		mContext = null;
		funcAdapter = null;
		pagerAdapter = null;
		list = null;
		
		handlerThread.quit();
	}
	
	/**
	 * Replaces the rows and redraws; funcAdapter and pagerAdapter are kept.
	 */
	public void setList(List<TimeThreadAllEnty> l){
		this.list = l;
		notifyDataSetChanged();
		
	}
	public void setPlayListener(View.OnClickListener listener){
		this.onPlayClickListener = listener;
	}
	
	/**
	 * Clears both header adapters before redrawing, so the next getView binds the header grid and
	 * pager with null adapters.
	 */
	public void refresh(){
		funcAdapter = null;
		pagerAdapter = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * The entry's type is used directly as the view type, so it must be 0 to 4 to match
	 * getViewTypeCount and the switches in getView.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = getItem(position).type;
		return type;
	}
	
	/**
	 * Five view types, 0 to 4. Types 0 and 3 inflate the same layout but use different holder
	 * classes.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public TimeThreadAllEnty getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by every header pager's touch listener: set when the finger goes down and compared
	 * when it lifts.
	 */
	float lastX = 0;
	/**
	 * Works in two passes. First it inflates a layout and fills a holder for the type, or takes
	 * the holder from a recycled view's tag. Then it binds the entry. Only the holder for the
	 * current type is non-null, so the binding switch must use the same type values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SendTypeHolder sendTypeHolder = null;
		BrowseTypeHolder browseTypeHolder = null;
		DiverTypeHolder diverTypeHolder = null;
		PictureTypeHolder pictureTypeHolder = null;
		WriteTimeHolder writeTimeHolder = null;
		
		int type = getItemViewType(position);
		if(convertView == null){
			switch(type){
			// Owner header. Only this holder keeps the edit group, which only this type shows.
			case 0:
				convertView = inflater.inflate(R.layout.invi_browse_other, parent,false);
				sendTypeHolder = new SendTypeHolder();
				sendTypeHolder.editGroup = convertView.findViewById(R.id.invi_bs_other_edit);
				sendTypeHolder.pager = (ViewPager)convertView.findViewById(R.id.invi_bs_other_pager);
				sendTypeHolder.weddingTime = (TextView)convertView.findViewById(R.id.invi_bs_other_wedding_time);
				sendTypeHolder.like = (Button)convertView.findViewById(R.id.invi_bs_other_like);
				sendTypeHolder.playLayout = convertView.findViewById(R.id.invi_bs_play_layout);
				sendTypeHolder.playLength = (TextView)convertView.findViewById(R.id.invi_bs_play_tv);
				sendTypeHolder.name = (TextView)convertView.findViewById(R.id.invi_bs_other_name);
				sendTypeHolder.head = (ImageView)convertView.findViewById(R.id.invi_bs_other_head);
				sendTypeHolder.weddingAddress = (TextView)convertView.findViewById(R.id.invi_bs_other_wedding_address);
				sendTypeHolder.weddingPos = (TextView)convertView.findViewById(R.id.invi_bs_other_wedding_pos);
				sendTypeHolder.sendTime = (TextView)convertView.findViewById(R.id.invi_bs_other_send_time);
				sendTypeHolder.passTime = (TextView)convertView.findViewById(R.id.invi_bs_other_pass_time);
				sendTypeHolder.gridView = (GridView)convertView.findViewById(R.id.invi_bs_other_function_area);
				sendTypeHolder.addressLayout = convertView.findViewById(R.id.invi_bs_other_wedding_add_layout);
				sendTypeHolder.detailLayout = convertView.findViewById(R.id.invi_bs_other_wedding_detail_layout);
				sendTypeHolder.playIv = (ImageView)convertView.findViewById(R.id.invi_bs_play_iv);
				sendTypeHolder.diver = convertView.findViewById(R.id.invi_bs_other_wedding_diver);
				convertView.setTag(sendTypeHolder);
				break;
			// Visitor header: same layout as type 0, without the edit group.
			case 3:
				convertView = inflater.inflate(R.layout.invi_browse_other, parent,false);
				browseTypeHolder = new BrowseTypeHolder();
				browseTypeHolder.pager = (ViewPager)convertView.findViewById(R.id.invi_bs_other_pager);
				browseTypeHolder.head = (ImageView)convertView.findViewById(R.id.invi_bs_other_head);
				browseTypeHolder.like = (Button)convertView.findViewById(R.id.invi_bs_other_like);
				browseTypeHolder.playLayout = convertView.findViewById(R.id.invi_bs_play_layout);
				browseTypeHolder.name = (TextView)convertView.findViewById(R.id.invi_bs_other_name);
				browseTypeHolder.weddingTime = (TextView)convertView.findViewById(R.id.invi_bs_other_wedding_time);
				browseTypeHolder.weddingAddress = (TextView)convertView.findViewById(R.id.invi_bs_other_wedding_address);
				browseTypeHolder.weddingPos = (TextView)convertView.findViewById(R.id.invi_bs_other_wedding_pos);
				browseTypeHolder.sendTime = (TextView)convertView.findViewById(R.id.invi_bs_other_send_time);
				browseTypeHolder.passTime = (TextView)convertView.findViewById(R.id.invi_bs_other_pass_time);
				browseTypeHolder.gridView = (GridView)convertView.findViewById(R.id.invi_bs_other_function_area);
				browseTypeHolder.addressLayout = convertView.findViewById(R.id.invi_bs_other_wedding_add_layout);
				browseTypeHolder.detailLayout = convertView.findViewById(R.id.invi_bs_other_wedding_detail_layout);
				browseTypeHolder.playLength = (TextView)convertView.findViewById(R.id.invi_bs_play_tv);
				browseTypeHolder.playIv = (ImageView)convertView.findViewById(R.id.invi_bs_play_iv);
				browseTypeHolder.diver = convertView.findViewById(R.id.invi_bs_other_wedding_diver);
				convertView.setTag(browseTypeHolder);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.time_thread_diver, parent,false);
				diverTypeHolder = new DiverTypeHolder();
				diverTypeHolder.clock = (ImageView)convertView.findViewById(R.id.time_thread_diver_clock);
				diverTypeHolder.day = (TextView)convertView.findViewById(R.id.time_thread_diver_days);
				diverTypeHolder.date = (TextView)convertView.findViewById(R.id.time_thread_diver_date);
				convertView.setTag(diverTypeHolder);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.time_thread_content, parent,false);
				pictureTypeHolder = new PictureTypeHolder();
				pictureTypeHolder.gridView = (GridView)convertView.findViewById(R.id.time_thread_content_grid);
				pictureTypeHolder.bg = (StoryBGView)convertView.findViewById(R.id.time_thread_content_bg);
				pictureTypeHolder.like = (ImageView)convertView.findViewById(R.id.time_thread_content_like_iv);
				pictureTypeHolder.comment = (ImageView)convertView.findViewById(R.id.time_thread_content_comment_iv);
				pictureTypeHolder.title = (TextView)convertView.findViewById(R.id.time_thread_content_comment);
				pictureTypeHolder.location = (TextView)convertView.findViewById(R.id.time_thread_content_loc);
				pictureTypeHolder.likeNum = (TextView)convertView.findViewById(R.id.time_thread_content_like_tv);
				pictureTypeHolder.commentNum = (TextView)convertView.findViewById(R.id.time_thread_content_comment_tv);
				pictureTypeHolder.time = (TextView)convertView.findViewById(R.id.time_thread_content_time);
				pictureTypeHolder.likeLayout = (LinearLayout)convertView.findViewById(R.id.time_thread_content_like_layout);
				pictureTypeHolder.commentLayout = (LinearLayout)convertView.findViewById(R.id.time_thread_content_comment_layout);
				pictureTypeHolder.listView = (ListView)convertView.findViewById(R.id.time_thread_content_list);
				convertView.setTag(pictureTypeHolder);
				break;
			case 4:
				convertView = inflater.inflate(R.layout.write_time_list_item,parent,false);
				writeTimeHolder = new WriteTimeHolder();
				writeTimeHolder.layout = convertView.findViewById(R.id.write_time_list_item_layout);
				convertView.setTag(writeTimeHolder);
				break;
			}
		}else{
			// A ListView reuses views only within one view type, so the tag holds a holder of the
			// class that matches this type.
			switch(type){
			case 0:
				sendTypeHolder = (SendTypeHolder)convertView.getTag();
				break;
			case 3:
				browseTypeHolder = (BrowseTypeHolder)convertView.getTag();
				break;
			case 1:
				diverTypeHolder = (DiverTypeHolder)convertView.getTag();
				break;
			case 2:
				pictureTypeHolder = (PictureTypeHolder)convertView.getTag();
				break;
			case 4:
				writeTimeHolder = (WriteTimeHolder)convertView.getTag();
				break;
			}
		}
		
		TimeThreadAllEnty data = getItem(position);
		switch(type){
		case 0:
			// The owner always sees the like button in its selected look. No click listener is set
			// on it here.
			TimeThreadHeaderOwnerEnty controlDataOwner = data.ownerEnty;
			
			sendTypeHolder.like.setBackgroundResource(R.drawable.like_selected);
			sendTypeHolder.like.setText(controlDataOwner.invitation.praises+"");
			sendTypeHolder.editGroup.setVisibility(View.VISIBLE);
			sendTypeHolder.editGroup.setOnClickListener(onEditClickListener);
			sendTypeHolder.gridView.setAdapter(funcAdapter);
			sendTypeHolder.pager.setAdapter(pagerAdapter);
			sendTypeHolder.pager.setOnTouchListener(onTouchListener);
			sendTypeHolder.weddingTime.setText(controlDataOwner.invitation.invitationTimeWitoutSec);
			sendTypeHolder.weddingAddress.setText(controlDataOwner.invitation.address);
			sendTypeHolder.weddingPos.setTag(controlDataOwner.invitation);
			sendTypeHolder.weddingPos.setOnClickListener(onMapClickListener);
			sendTypeHolder.name.setText(controlDataOwner.invitation.title);
			sendTypeHolder.gridView.setVisibility(View.VISIBLE);
			sendTypeHolder.gridView.setOnItemClickListener(onFuncClickListener);
			sendTypeHolder.sendTime.setText("");
			// getPassTime turns the wedding date into either a countdown or the expired text.
			sendTypeHolder.passTime.setText(getPassTime(controlDataOwner.invitation.invitationTime));
			// Tags the head view with the URL it asks for, then queues that image to load into it.
			sendTypeHolder.head.setTag(controlDataOwner.invitation.senderHeader);
			imageLoader.addLoadImage(sendTypeHolder.head,controlDataOwner.invitation.senderHeader, LocalInfo.HEADIMGDIR, false,Bitmap.CompressFormat.PNG,R.drawable.default_big,false);
			// The play row shows only when redio is non-empty. playIv carries that value and
			// playLayout carries playIv, so onPlayClickListener can reach both through the clicked
			// view.
			sendTypeHolder.playLayout.setVisibility(TextUtils.isEmpty(controlDataOwner.invitation.redio)? View.GONE : View.VISIBLE);
			sendTypeHolder.playIv.setTag(controlDataOwner.invitation.redio);
			sendTypeHolder.playLayout.setTag(sendTypeHolder.playIv);
			sendTypeHolder.playLayout.setOnClickListener(onPlayClickListener);
			// The length is followed by a double-quote mark; for example, playLength 12 shows as
			// 12".
			sendTypeHolder.playLength.setText(controlDataOwner.invitation.playLength+"\"");
			break;
		case 1:
			setDiverTime(diverTypeHolder, position);
			break;
		case 2:
			TimeThreadPicEnty controlData = data.picEnty;
			// likeTimesClickListener and commentClickListener read the row position from these
			// tags. The small-picture grid's tag instead holds the post's TimesInfoBundle.
			pictureTypeHolder.likeLayout.setTag(position);
			pictureTypeHolder.title.setVisibility(TextUtils.isEmpty(controlData.comment)? View.GONE : View.VISIBLE);
			pictureTypeHolder.title.setText(controlData.comment);
			pictureTypeHolder.time.setText(DateUtil.getChineseHM(controlData.date));
			pictureTypeHolder.location.setText(controlData.location);
			// A liked post gets no like listener, so further taps do nothing.
			if(controlData.isLike){
				pictureTypeHolder.likeLayout.setOnClickListener(null);
				pictureTypeHolder.like.setImageResource(R.drawable.photo_like_selected);
			}else{
				pictureTypeHolder.likeLayout.setOnClickListener(likeTimesClickListener);
				pictureTypeHolder.like.setImageResource(R.drawable.photo_like_unselected);
			}
			pictureTypeHolder.gridView.setTag(controlData.timesInfo);
			// The grid shows only when there are two or more pictures; the first picture is always
			// the large background.
			pictureTypeHolder.gridView.setVisibility(controlData.timesInfo.getPicList().size() >1 ? View.VISIBLE : View.GONE);
			pictureTypeHolder.gridView.setOnItemClickListener(onSmallPicClickListener);
			pictureTypeHolder.gridView.setAdapter(controlData.picAdapter);
			//设置背景
			pictureTypeHolder.bg.index = position;
			// onBgClickListener finds this post through the index set on the StoryBGView. The
			// touch listener turns a short tap into that click.
			pictureTypeHolder.bg.setOnTouchListener(onBgTouchListener);
			// Resets to the default image before loading, so a recycled view does not keep the
			// previous post's picture meanwhile. The lines below read getPicList().get(0), so each
			// post needs at least one picture.
			pictureTypeHolder.bg.setImageResource(R.drawable.default_story_bg);
			pictureTypeHolder.bg.setTag(((TimePicFile)controlData.timesInfo.getPicList().get(0)).getPicurl());
			imageLoader.addLoadImage(pictureTypeHolder.bg, ((TimePicFile)controlData.timesInfo.getPicList().get(0)).getPicurl(), LocalInfo.PICTURE,false,Bitmap.CompressFormat.JPEG);
			
			pictureTypeHolder.commentLayout.setTag(position);
			pictureTypeHolder.commentLayout.setOnClickListener(commentClickListener);
			pictureTypeHolder.commentNum.setText(controlData.commentNum+"");
			pictureTypeHolder.likeNum.setText(controlData.likeNum+"");
			pictureTypeHolder.listView.setTag(position);
			// The comment preview list takes no touches. It is hidden when commentNum is 0.
			pictureTypeHolder.listView.setEnabled(false);
			pictureTypeHolder.listView.setVisibility(controlData.commentNum == 0?View.GONE : View.VISIBLE);
			pictureTypeHolder.listView.setAdapter(controlData.adapter);
			break;
		case 3:
			// The position tag lets likeInviClickListener find this header entry.
			browseTypeHolder.like.setTag(position);
			TimeThreadHeaderOtherEnty controlDataOther = data.otherEnty;
			if(controlDataOther.isAlreadyLiked){//仅看背景即可
				browseTypeHolder.like.setOnClickListener(null);
				browseTypeHolder.like.setBackgroundResource(R.drawable.like_selected);
			}else{
				browseTypeHolder.like.setOnClickListener(likeInviClickListener);
				browseTypeHolder.like.setBackgroundResource(R.drawable.like_unselected);
			}
			
			browseTypeHolder.weddingTime.setText(controlDataOther.invitation.invitationTimeWitoutSec);
			browseTypeHolder.weddingAddress.setText(controlDataOther.invitation.address);
			browseTypeHolder.weddingPos.setTag(controlDataOther.invitation);
			browseTypeHolder.weddingPos.setOnClickListener(onMapClickListener);
			browseTypeHolder.sendTime.setText("");
			browseTypeHolder.passTime.setText(getPassTime(controlDataOther.invitation.invitationTime));
			browseTypeHolder.pager.setAdapter(pagerAdapter);
			browseTypeHolder.pager.setOnTouchListener(onTouchListener);
			// In mode 1 the title is built from the first character of each name plus 先生 (Mr.) or
			// 女士 (Ms.), with 某 standing in for an empty name. With both names empty it reads
			// 某先生和某女士的婚礼邀请. Other modes show the invitation title.
			if(mode == 1){
				String man = "某先生";
				String woman = "某女士";
				if(!TextUtils.isEmpty(controlDataOther.invitation.manName)){
					man = controlDataOther.invitation.manName.substring(0,1)+"先生";
				}
				if(!TextUtils.isEmpty(controlDataOther.invitation.womanName)){
					woman = controlDataOther.invitation.womanName.substring(0,1)+"女士";
				}
				browseTypeHolder.name.setText(man+"和"+woman+"的婚礼邀请");
			}
			else {
				browseTypeHolder.name.setText(controlDataOther.invitation.title);
			}
			browseTypeHolder.like.setText(controlDataOther.invitation.praises+"");
			browseTypeHolder.gridView.setVisibility(View.VISIBLE);
			browseTypeHolder.gridView.setAdapter(funcAdapter);
			browseTypeHolder.gridView.setOnItemClickListener(onFuncClickListener);
			// Unlike the owner row, this row resets the head to default_big before queuing the
			// load.
			browseTypeHolder.head.setImageResource(R.drawable.default_big);
			browseTypeHolder.head.setTag(controlDataOther.invitation.senderHeader);
			imageLoader.addLoadImage(browseTypeHolder.head,controlDataOther.invitation.senderHeader, LocalInfo.HEADIMGDIR, false,Bitmap.CompressFormat.PNG,R.drawable.default_big,false);
			// Mode 1 hides the address row, the divider and the detail row.
			browseTypeHolder.addressLayout.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
			browseTypeHolder.diver.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
			browseTypeHolder.detailLayout.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
			browseTypeHolder.playLayout.setVisibility(TextUtils.isEmpty(controlDataOther.invitation.redio)? View.GONE : View.VISIBLE);
			browseTypeHolder.playIv.setTag(controlDataOther.invitation.redio);
			browseTypeHolder.playLayout.setTag(browseTypeHolder.playIv);
			browseTypeHolder.playLayout.setOnClickListener(onPlayClickListener);
			browseTypeHolder.playLength.setText(controlDataOther.invitation.playLength+"\"");
			
			break;
		case 4:
			// The write row's click listener comes from the entry itself.
			writeTimeHolder.layout.setOnClickListener(data.writeEnty.onClickListener);
			break;
		}
		return convertView;
	}
	
	/**
	 * Opens the comment screen for a picture post through the parent activity with request code 1,
	 * so the parent gets the result. Position 0 (the header) and positions past the end are
	 * ignored. Any other position must hold a picture entry, since picEnty is read.
	 */
	public void launchTimePicture(int pos){
		if(pos > 0 && pos < getCount()){
			TimeThreadAllEnty data = getItem(pos);
			TimeThreadPicEnty controlData = data.picEnty;
			Intent intent = new Intent(mContext,TimesCommentActivity.class);
			intent.putExtra("extra_times", controlData.timesInfo);
			intent.putExtra("extra_mode", mode);
			((BaseActivity)mContext).getParentActivity().startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Grid index i opens the browser at i+1, because index 0 is the large picture that
	 * onBgClickListener opens.
	 */
	AdapterView.OnItemClickListener onSmallPicClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int index, long arg3) {
			launchPicBrowser(index+1,(TimesInfoBundle)parent.getTag());
		}
	};
	
	/**
	 * Not set on any view. onBgTouchListener calls it on a tap, and it opens the browser at
	 * picture 0 of the post whose position the StoryBGView holds.
	 */
	View.OnClickListener onBgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StoryBGView imgV = (StoryBGView)v;
			launchPicBrowser(0,getItem(imgV.index).picEnty.timesInfo);
		}
	};
	/** Where the finger went down on a post's large picture; a lift within 5 px of it is a tap. */
	private float bgDownY;
	View.OnTouchListener onBgTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				bgDownY = event.getY();
			}else if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(bgDownY - event.getY()) <= 5){
				onBgClickListener.onClick(v);
			}
			// Takes the gesture (StoryBGView takes none), so the lift comes here; a drag is the
			// list's, which cancels it.
			return true;
		}
	};
	public void launchPicBrowser(int index,TimesInfoBundle timeInfo){
		TimesPicBrowseActivity.launchPicBrowser(mContext, index, timeInfo);
		
	}
	
	/**
	 * A lift within 5 px horizontally of the down point counts as a tap on the header pager and
	 * calls onPagerClickListener with a null view. For example, down at x=100 and up at x=103 is a
	 * tap, while up at x=140 is a swipe. Returning false leaves every event to the pager, so
	 * swiping still works.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				lastX = event.getX();
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				if(Math.abs(lastX - event.getX())<=5.0d){
					if(onPagerClickListener != null){
						onPagerClickListener.onClick(null);
					}
				}
			}
			return false;
		}
	};
	
	/**
	 * Sets the divider's clock image, its "第N天" (day N) label and its date.
	 */
	private void setDiverTime(DiverTypeHolder holder,int pos){
		// The first divider sits at position 1 or 2. It always shows its day with clock_first.
		if(pos != 1 && pos != 2){
			// A later divider compares with the row just above, which must be a picture entry. For
			// example, above.fewDay 5 and this fewDays 3 give diver 2, so day 3 and the date show.
			// A diver of 0 or less shows only the striped clock.
			TimeThreadDiverEnty diverEnty = list.get(pos).diverEnty;
			TimeThreadPicEnty above = list.get(pos-1).picEnty;
			int diver = above.fewDay - diverEnty.fewDays;
			if(diver <=0){
				holder.clock.setImageResource(R.drawable.clock_stripe);
				holder.day.setVisibility(View.GONE);
				holder.date.setVisibility(View.GONE);
			}else{
				holder.clock.setImageResource(R.drawable.clock_middle);
				holder.day.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.VISIBLE);
				holder.day.setText("第"+diverEnty.fewDays+"天");
			}
		}else{
			// Falls back to position 2 when position 1 holds no divider entry.
			TimeThreadDiverEnty diverEnty = list.get(1).diverEnty;
			if(diverEnty == null){
				diverEnty = list.get(2).diverEnty;
			}
			holder.day.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			holder.day.setText("第"+diverEnty.fewDays+"天");
			holder.clock.setImageResource(R.drawable.clock_first);
		}
		// The date text is set in both branches, even when it is hidden.
		holder.date.setText(DateUtil.getChineseYMD(list.get(pos).diverEnty.date));
	}
	
	/**
	 * Handles taps on the header's function grid; the grid position picks the action. The
	 * invitation comes from row 0: from ownerEnty in mode 0, otherwise from otherEnty.
	 */
	AdapterView.OnItemClickListener onFuncClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long arg3) {
			TimeThreadAllEnty bundle = list.get(0);
			Invitation inti;
			if(mode == 0){
				inti = bundle.ownerEnty.invitation;
			}else{
				inti = bundle.otherEnty.invitation;
			}
			switch(pos){
			// Contacts: mode 0 opens it as sender, mode 2 as receiver, and mode 1 gets a toast
			// saying this is not the user's invitation.
			case 0:
				if(mode == 0){
					Intent i1 = new Intent(mContext, ReceiveContactsActivity.class);
					i1.putExtra("extra_isSender", true);
					i1.putExtra("extra_invitationid", inti.invitationId);
					mContext.startActivity(i1);
				}else if(mode == 2){
					Intent i1 = new Intent(mContext, ReceiveContactsActivity.class);
					i1.putExtra("extra_isSender", false);
					i1.putExtra("extra_invitationid", inti.invitationId);
					mContext.startActivity(i1);
				}else{
					PopToastShortRapid(mContext, "这不是您的邀请，看看您收到的吧~");
				}
				break;
			// Table seating. Mode 1 is refused. Mode 0 needs checkIsPay, else showNopay is shown.
			// Mode 2 needs a payPlugMap value: pos 1 maps through plugMap to key 1, and a null
			// value shows a not-enabled toast and returns.
			case 1:		//排桌
				if(mode == 1){
					PopToastShortRapid(mContext, "这不是您的邀请，看看您收到的吧~");
				}else{
					if(mode == 0){
						boolean isPay = ((BaseActivity)mContext).checkIsPay();
						if(!isPay){
							((BaseActivity)mContext).showNopay("您需要购买结婚啦功能包，才能使用排桌功能哦");
							return;
						}
					}else{
						Object postion = payPlugMap.get(plugMap.get(pos));
						if(postion == null){
							PopToastShortRapid(mContext, "新郎新娘尚未开通排桌功能哦");
							return;
						}
					}

					Intent i = new Intent(mContext,TableActivity.class);
					i.putExtra("extra_invitationid", inti.invitationId);
					i.putExtra("extra_mode", mode);
					mContext.startActivity(i);
				}
				break;
			// Same gate as the table case, except mode 1 is not refused outright and also goes
			// through the payPlugMap check, with pos 2 mapping to key 2.
			case 2:			//猜宝宝
				if(mode == 0){
					boolean isPay = ((BaseActivity)mContext).checkIsPay();
					if(!isPay){
						((BaseActivity)mContext).showNopay("您需要购买结婚啦功能包，才能使用猜宝宝功能哦");
						return;
					}
				}else{
					Object postion = payPlugMap.get(plugMap.get(pos));
					if(postion == null){
						PopToastShortRapid(mContext, "新郎新娘尚未开通猜宝宝功能哦");
						return;
					}
				}
				Intent i = new Intent(mContext, GuessBabyResultActivity.class);
				i.putExtra("extra_invitationid", inti.invitationId);
				i.putExtra("extra_mode", mode);
				mContext.startActivity(i);
				break;
			// Photos: refused in mode 1; otherwise opened with the invitation id and mode.
			case 3:
				if(mode == 1){
					PopToastShortRapid(mContext, "这不是您的邀请，看看您收到的吧~");
					return;
				}
				Intent i4 = new Intent(mContext,PhotoActivity.class);
				i4.putExtra("extra_invitationid", inti.invitationId);
				i4.putExtra("extra_mode", mode);
				mContext.startActivity(i4);
				break;
			// Plug settings. Started through the hosting parent activity with request code 2. No
			// mode check applies here.
			case 4:
				Intent i3 = new Intent(mContext,PlugSettingActivity.class);
				// The plug-ins switched on, as ComposeActivity and PlugSettingActivity save them.
				ArrayList<String> plugs = new ArrayList<String>();
				// Keeps each title in PLUGTITLES whose flag is saved as true under the session's
				// user id.
				for (String key : PlugSettingActivity.PLUGTITLES) {
					if (SharedDateBase.loadBoolByUserId("" + Session.getAttribute("userid"), key)) {
						plugs.add(key);
					}
				}
				i3.putStringArrayListExtra("extra_plug_list", plugs);
				mContext.getParent().startActivityForResult(i3, 2);
				break;
			}
		}
	};
	
	/**
	 * The weddingPos view carries the Invitation. An empty coordinate becomes 0. A non-empty one
	 * goes through Double.parseDouble, which throws NumberFormatException on non-numeric text.
	 */
	View.OnClickListener onMapClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Invitation inti = (Invitation)v.getTag();
			Intent i = new Intent(mContext,RouteActivity.class);
			i.putExtra("extra_posx", TextUtils.isEmpty(inti.addressX) ? 0 : Double.parseDouble(inti.addressX));
			i.putExtra("extra_posy", TextUtils.isEmpty(inti.addressY) ? 0 : Double.parseDouble(inti.addressY));
			mContext.startActivity(i);
		}
	};
	
	/**
	 * Only modes other than 0 can like a post. The request is queued on the background thread with
	 * the entry as obj. The entry is then marked liked, its count raised and the list redrawn at
	 * once, without waiting for the reply.
	 */
	View.OnClickListener likeTimesClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mode != 0){
				int index = (Integer)v.getTag();
				TimeThreadPicEnty timeOtherEnty = getItem(index).picEnty;
				if(!timeOtherEnty.isLike){
					bgHandler.obtainMessage(LIKE_PIC,index,0,timeOtherEnty).sendToTarget();
					timeOtherEnty.isLike = true;
					timeOtherEnty.likeNum ++;
					notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Message codes read by BgHandler: one for an invitation like and one for a picture-post like.
	 */
	public static final int LIKE_INVI = 0;
	public static final int LIKE_PIC = 1;
	/**
	 * Runs on handlerThread. Each case builds a request, sends it with createNetHidden, then posts
	 * the command, its resStatus and the original entry to the UI handler.
	 */
	class BgHandler extends Handler{

		public BgHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LIKE_INVI:
				PutPlugInfoVo cmdMess5 = new PutPlugInfoVo();
				// obj is the entry taken at click time, so the list is not read on this
				// thread.
				cmdMess5.reqInvitationId = ((TimeThreadHeaderOtherEnty)msg.obj).invitation.invitationId;
				cmdMess5.reqNotes = "";
				cmdMess5.reqAnswer = 0;
				cmdMess5.reqPlugType = 4;
				cmdMess5.reqUserId = userid;
				Util.getTools().createNetHidden(cmdMess5);
				handler.obtainMessage(cmdMess5.getCmd(),cmdMess5.resStatus,0,msg.obj).sendToTarget();
				break;
			case LIKE_PIC:
				// Sends the post's timesId with content type 3, empty text and an empty file.
				RepTimesForumVo cmdMess11 = new RepTimesForumVo();
				cmdMess11.reqUserId = userid;
				cmdMess11.reqTimesId = ((TimeThreadPicEnty)msg.obj).timesId;
				cmdMess11.reqContentType = 3;
				cmdMess11.reqForumContent = "";
				UpFile file = new UpFile();
				file.setAllAttibutes("", (short) 0);
				cmdMess11.reqSendFile = file;
				Util.getTools().createNetHidden(cmdMess11);
				handler.obtainMessage(cmdMess11.getCmd(),cmdMess11.resStatus,0,msg.obj).sendToTarget();
				break;
			}
		}
	};

	
	/**
	 * The first tap on a header's like queues LIKE_INVI, marks the entry liked and adds one to
	 * praises. getView then drops this listener, so the already-liked toast shows only if the tap
	 * comes before the row is redrawn.
	 */
	View.OnClickListener likeInviClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index = (Integer)v.getTag();
			TimeThreadHeaderOtherEnty otherEnty = getItem(index).otherEnty;
			if(!otherEnty.isAlreadyLiked){
				bgHandler.obtainMessage(LIKE_INVI,index,0,otherEnty).sendToTarget();
				otherEnty.isAlreadyLiked = true;
				otherEnty.invitation.praises++;
				notifyDataSetChanged();
			}else{
				PopToastShort(mContext, "您已经赞过了哦");
			}
		}
	};
	
	/**
	 * The tag holds the row position set in getView; launchTimePicture ignores position 0 and
	 * positions out of range.
	 */
	View.OnClickListener commentClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Integer index = (Integer)v.getTag();
			launchTimePicture(index);
		}
	};
	
	/**
	 * Shows a progress dialog on mContext, then starts a new thread on each call that runs a
	 * BackgroundJob with the dialog, both runnables and the UI handler.
	 */
	protected void showProgressDialog(String hint,Runnable run1,Runnable run2){
		ProgressDialog dialog = ProgressDialog.show(mContext, null, hint);
		Thread timeThread = new Thread(new BackgroundJob(dialog, run1, run2, handler));
		timeThread.start();
	}
	
	/**
	 * Uses the day difference DateUtil.minusDays reports between the system time and the date. A
	 * result of 0 or less gives 已过期 (expired); otherwise it gives 倒计时 N天 (countdown N days), so 12
	 * gives 倒计时 12天.
	 */
	private String getPassTime(String date){
		int diver = DateUtil.minusDays(DateUtil.getSystemTime(), date);
		String passTime;
		if(diver <= 0){
			passTime = "已过期";
		}else{
			passTime = "倒计时 "+diver+"天";
		}
		return passTime;
	}
}
