/*
 * Hosts the "my invitation" tab as an activity group that shows a child activity for the signed-in
 * user's invitation. On each resume, checkLogin either sends a guest to LoginActivity or, for a
 * signed-in user with no child open yet, builds the title bar and calls retrieveInvi. retrieveInvi
 * asks the server for one invitation of this user. If the server has none, it loads a local draft
 * stored under invitation id 0 from the database, then opens a browse child, a compose child or a
 * retry button according to the result. A session flag set elsewhere makes onResume delete the
 * local rows for the invitation and reload the tab.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.rq.android.database.SQLDateBase;
import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.base.BaseActivityGroup;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.net.protocol.GetInvitationListVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.Story;
import com.rq.invitation.wedding.net.rep.StoryPage;
import com.rq.invitation.wedding.provider.DatabaseTables;

public class LoginMyInviActivity extends BaseActivityGroup {
	public final static String TAG = "LoginMyInviActivity";
	Button btn;
	boolean isExist;
	WindowManager mWindowManager;
	ImageView animIv;
	SQLDateBase sqlDateBase;
	public boolean isChecked;
	/**
	 * Set once a guest has been sent to LoginActivity, so the next resume switches tabs instead of
	 * opening the login screen again.
	 */
	public boolean toLogin;
	@Override
	public void onCreate() {
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		setContentView(R.layout.my_invi);
		mode=0;
		mHandler = new Handler();
		sqlDateBase = new SQLDateBase(context);
		// Inflated once and used as an overlay: showAniView adds it to the window manager and
		// removeWindow takes it off, and getParent() tells which state it is in.
		animIv = (ImageView)LayoutInflater.from(this).inflate(
				R.layout.play_image, null);
	}

	protected void onResume() {
		// checkLogin may start a fresh fetch when no child is open, which is why the deletion
		// branch below treats an empty mIdList differently.
		checkLogin();
		Boolean isdel = (Boolean)Session.getAttribute("func_del_own_invi");
		if(isdel!=null&&isdel&&mIdList.size()==0){
			// this tab showed nothing yet: checkLogin has just fetched the invitation anew
			Session.setAttribute("func_del_own_invi", null);
		}else if(isdel!=null&&isdel){
			// Removes this invitation's rows, the draft contacts stored under invitation id 0 and
			// the temporary recording, and relies on invitation being non-null at this point.
			mContentResolver.delete(DatabaseTables.INVITATION_TABLE_URI, "user_id =? and invitation_id =?", new String[]{""+userid,""+(invitation.invitationId)});
			mContentResolver.delete(DatabaseTables.STORY_TABLE_URI, "user_id =? and invitation_id =?", new String[]{""+userid,""+(invitation.invitationId)});
			mContentResolver.delete(DatabaseTables.CONTACT_TABLE_URI, "userid =? and invitationid =?", new String[]{""+userid,"0"});
			FileUtil.deleteFile(LocalInfo.AUDIO+userid+"/"+"temp_record_sound.doa");
			// Clearing the flag makes the deletion run only once, and the tab then drops its first
			// child and fetches the invitation again.
			Session.setAttribute("func_del_own_invi", null);
			returnToParen();
			retrieveInvi();
		}
		super.onResume();
	}
	public void checkNotifi(){
		if(mIdList!=null){
			if(mIdList.size()>0){
				//最上层活动
				String currentActivityId = mIdList.get(mIdList.size()-1);
				// onloadFunc is called only when the topmost child is the browse screen.
				if("InviBrowseActivity".equals(currentActivityId)){
					Activity currentActivity = getLocalActivityManager().getActivity(currentActivityId);
					if(currentActivity instanceof BaseActivity){
						((BaseActivity)currentActivity).onloadFunc();
					}
				}
			}
		}
	}
	public void checkLogin() {
		checkNotifi();
		if(Util.isGuestWithoutName()){
			// A guest alternates between two branches: the first resume opens LoginActivity, and
			// if the user comes back still a guest, the next resume clicks the tab button stored
			// in Session instead of reopening the login screen.
			if(toLogin){
				toLogin = false;
				isChecked = true;
				TabHost tb = (TabHost)Session.getAttribute("th");
				if(tb!=null){
					View btn = (View)Session.getAttribute("main_btn0");
					btn.performClick();
				}
			}
			else{
				toLogin = true;
				PopToastShortRapid("要登录以后才能发送邀请哦");
				startActivity(new Intent(LoginMyInviActivity.this,LoginActivity.class));
				Session.clear("userid");
			}
		}else{
			// A signed-in user's data is loaded only while no child is shown, so returning to the
			// tab keeps the child that is already open.
			if(mIdList.size()==0){
				userid = String.valueOf(SharedDateBase.loadFromDB("userid"));
				init();
				retrieveInvi();
			}
		}
	}
	public void showAniView() {
		// Not focusable and not touchable, so the animation overlay lets touches through to the
		// screen underneath; the cast requires play_image to hold an AnimationDrawable.
		if (animIv.getParent() == null) {
			WindowManager.LayoutParams lp=new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, 
					WindowManager.LayoutParams.WRAP_CONTENT, 
					WindowManager.LayoutParams.TYPE_APPLICATION, 
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT );
			mWindowManager.addView(animIv,lp);
			((AnimationDrawable)animIv.getDrawable()).start();
		}
	}
	public void removeWindow() {
		if(animIv.getParent() != null){
			((AnimationDrawable)animIv.getDrawable()).stop();
			mWindowManager.removeView(animIv);
		}
	}
	public void init(){
		// Must be run again after every setContentView(R.layout.my_invi), because it binds btn to
		// the newly inflated button.
		setCentreImagVisibilty(false);
		setMainTitleName("我的邀请");
		setRightTitleVisibility(false);
		setLeftImg(R.drawable.main_title_selector);
		setLeftTitleText("设置");
		setLeftBtnFunction(new View.OnClickListener() {
			public void onClick(View v) {
				if(Util.isGuestWithoutName()){//如果是游客
					startActivity(new Intent(LoginMyInviActivity.this, LoginActivity.class));
				}else{
					startActivity(new Intent(LoginMyInviActivity.this, SettingActivity.class));
				}
			}
		});
		btn = ((Button)findViewById(R.id.my_invi_btn));
		btn.setOnClickListener(new View.OnClickListener() { //点击加载数据，并决定跳转到哪里
			public void onClick(View v) {
				retrieveInvi();
			}
		});
	}
	public void retrieveInvi() {
		// retrieveFromWeb leaves invitation in one of three states: null shows the retry button, a
		// nonzero id opens the browse child, and id 0 opens the compose child for the local draft.
		showProgressDialog("正在获取您的邀请~",
				new Runnable() {
					public void run() {
							retrieveFromWeb(); //获取网络数据
					}
				},
				new Runnable() {
					public void run() {
						if(invitation==null){
							btn.setVisibility(View.VISIBLE);
						}
						else if(invitation.invitationId!=0){ //获取到了invitation
							btn.setVisibility(View.GONE);
							startChildActivity("InviBrowseActivity", new Intent(context, InviBrowseActivity.class));
						} else if(invitation.invitationId==0){ //已经没有
							btn.setVisibility(View.GONE);
								startChildActivity("ComposeActivity", new Intent(context, ComposeActivity.class));
						}
					}
				});
	}
	public void returnToParen(){
		LocalActivityManager mLocalActivityManager = getLocalActivityManager();
		// Destroys the bottom child and drops its id, which requires mIdList to be non-empty, then
		// rebuilds this group's own layout.
		mLocalActivityManager.destroyActivity(mIdList.get(0), true);
		mIdList.remove(0);
		setContentView(R.layout.my_invi);
		init();
		btn.setVisibility(View.VISIBLE);
	}
	public void retrieveFromDB() {
		// The local draft is always the row with invitation_id 0 for this user.
		final String SQL = "select * from invitation where user_id =? and invitation_id =?";
		Cursor mCursor = sqlDateBase.getContent(SQL, new String[]{""+userid,""+(0)});
		if(mCursor!=null && mCursor.moveToFirst()){
				invitation.setInvitationByCursor(mCursor);
				mCursor.close();
				mCursor = mContentResolver.query(DatabaseTables.STORY_TABLE_URI,null,"user_id=? and invitation_id=?",new String[]{""+(userid),""+0},null);
				if(mCursor!=null){
					if(mCursor.moveToFirst()){
						Story story = new Story();
						invitation.story = story;
						// The story header is read from the first row, and the do-while turns
						// every row, that first one included, into a StoryPage.
						story.isScaled = true;
						story.setPages(mCursor.getInt(mCursor.getColumnIndex("total_page")));
						story.setTemplateId(mCursor.getInt(mCursor.getColumnIndex("template_id")));
						story.cover = mCursor.getString(mCursor.getColumnIndex("cover"));
						do {
							StoryPage mStoryPage = new StoryPage();
							mStoryPage.setStoryByCursor(mCursor);
							story.getPageList().add(mStoryPage);
						} while (mCursor.moveToNext());
					}
				}
				mCursor.close();
				
				mCursor = mContentResolver.query(DatabaseTables.CONTACT_TABLE_URI,null,"userid=? and invitationid=?",new String[]{userid,""+0},null);
				while(mCursor.moveToNext()){
					
					String name = mCursor.getString(mCursor.getColumnIndex("name"));
					String phone = mCursor.getString(mCursor.getColumnIndex("phone"));
					String id = mCursor.getString(mCursor.getColumnIndex("uid"));
					String lookup_key = mCursor.getString(mCursor.getColumnIndex("lookup_key"));
					Contact contact = new Contact();
					contact.setId(Long.valueOf(id));
					contact.setLookup_key(lookup_key);
					contact.setName(name);
					// Numbers are stored in one column separated by spaces, so "123 456" becomes
					// two numbers on the contact.
					String[] phones = phone.split(" ");
					for (String phoneNumber : phones) {
						contact.addNumber(phoneNumber);
					}
					invitation.contacts.add(contact);
				}
				mCursor.close();
				
		}else{
				if(mCursor!=null) mCursor.close();
				// When no draft row exists, an empty one is inserted so that later loads and
				// updates find it.
				ContentValues contentValues = new ContentValues();
				contentValues.put("user_id", userid);
				contentValues.put("invitation_id", 0);
				mContentResolver.insert(DatabaseTables.INVITATION_TABLE_URI, contentValues);
		}
	}

	public void retrieveFromWeb() {
		// 得到该用户已有的邀请函
		GetInvitationListVo cmdMess = new GetInvitationListVo();
		cmdMess.reqUserId = Integer.parseInt(userid);
		cmdMess.reqInvCode = "";
		cmdMess.reqPage = 1;
		// Page 1 with one row per page asks the server for at most one invitation.
		cmdMess.reqPageRow = 1;
		cmdMess.reqSearchType = 2;
		Util.getTools().createNet(cmdMess);
		int resLength = cmdMess.resListLength;
		// A zero message code is treated as a failed request and leaves invitation null, which
		// makes retrieveInvi show the retry button.
		if (Util.getTools().getMsgWhat(cmdMess.getCmd()) != 0) {
			invitation = new Invitation();
			if (resLength == 0) { //如果网络端获取数据为空
				retrieveFromDB(); // 获取本地数据
			} else { 
				// Only the id of the first invitation is kept, and its story and contacts are not
				// loaded here.
				invitation.invitationId = cmdMess.resNvitationList.get(0).getInvitationId();
			}
		}else{
			invitation = null;
		}
	}
	@Override
	public void onBackPressed() {
		// When the only child is ComposeActivity in resend mode, Back is handed to that child
		// rather than to the group.
		if(mIdList.size()==1 && mIdList.get(0).equals("ComposeActivity")){
			Activity currentActivity = getLocalActivityManager().getActivity("ComposeActivity");
			//若重新发送，则交由当前子活动处理返回
			if(((ComposeActivity)currentActivity).isResended){
				currentActivity.onBackPressed();
			}else
				super.onBackPressed();
		}else
			super.onBackPressed();
		}
	@Override
	protected void onDestroy() {
		// The handler is cleared and the database closed before the base class tears down the
		// group.
		mHandler = null;
		sqlDateBase.closeDb();
		super.onDestroy();
	}
}
