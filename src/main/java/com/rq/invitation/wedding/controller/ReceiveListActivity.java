/*
 * Shows a paged list of received invitations with pull-to-refresh, load-more and an edit mode for
 * deleting entries. List requests go through NetworkingPop with message code 1201, and the handler
 * then runs whichever UpdateList callback was last stored in mUpdateList: load-more appends a
 * page, refresh replaces the list. Codes 1221 and 1218 carry delete and blessing results with the
 * affected item in msg.obj, and code 0 shows the network-error view. The page field is shared
 * state: it advances only when a response brings items, and reshList resets it to 1.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.ReceiveListInfoAdapter;
import com.rq.invitation.wedding.controller.view.XxListView;
import com.rq.invitation.wedding.infc.UpdateList;
import com.rq.invitation.wedding.net.protocol.DeleReInvitationVo;
import com.rq.invitation.wedding.net.protocol.GetInvitationListVo;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;
import com.rq.invitation.wedding.net.rep.InvitationListInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiveListActivity extends PublicActivity implements XxListView.IXListViewListener {
	
	public static final String TAG = "ReceiveListActivity";
	//界面上的控件
	private XxListView receListView;
	private ImageView img;
	private TextView textView;
	private TextView netText;
	private ImageView netImg;
	//listview的适配器
	private ReceiveListInfoAdapter receiveAdapter;
	//数据
	private List<InvitationListInfo>recevieList,resList;
	//每次获取需要的条数
	private int ROWS= 10;
	//现在刷新到第几页//根据返回的状态来判断是否加一
	private int page;
	/**
	 * mUpdateList starts null and is pointed at one of these two callbacks just before each list
	 * request; while it is null a 1201 message updates nothing.
	 */
	private UpdateList mUpdateList,mLoadMoreList=new UpdateList() {
		
		@Override
		public void updateList() {
			resList=NetworkingPop.tools.getInvitationListVo.resNvitationList;
			// An empty page hides the footer and leaves page unchanged, so the next load-more asks
			// for the same page again.
			if(resList==null||resList.size()==0){
				receListView.setFooterVisibility(false);
			}else{
				for (InvitationListInfo apInfo : resList) {
					// Caches each item's blessing count in Session by invitation id; the 1218
					// branch increments from this cache.
					Session.setBenison(apInfo.getInvitationId(), apInfo.getBenisons());
				}
				// page holds the next page to request: once page 1 arrives with items it becomes
				// 2.
				++page;
				recevieList.addAll(resList);
				receiveAdapter.notifyDataSetChanged();
			}
		}
	},mRefreshList=new UpdateList() {
		
		@Override
		public void updateList() {
			List<InvitationListInfo> resNvitationList = NetworkingPop.tools.getInvitationListVo.resNvitationList;
				if(resNvitationList!=null && resNvitationList.size()>0){
				for (InvitationListInfo invitationListInfo : resNvitationList) {
					Session.setBenison(invitationListInfo.getInvitationId(), invitationListInfo.getBenisons());
				}
				// Since reshList set page to 1, a non-empty refresh leaves page at 2 for the next
				// load-more.
				++page;
				// The response list itself becomes recevieList, so later appends and deletions act
				// on that same object.
				recevieList = resNvitationList;
				receiveAdapter.changeList(recevieList);
				PopToastShort("刷新完成!");
			}else{
				// An empty refresh clears the display without incrementing page, so page stays 1.
				recevieList = new ArrayList<InvitationListInfo>();
				receiveAdapter.changeList(recevieList);
			}
		}
	};
	private boolean isDelete;
	@Override
	public void onCreate() {		
		setContentView(R.layout.receivelist);
		super.onCreate();
		// The handler must exist before init, because the adapter receives mHandler when it is
		// built; init also sets page to 1 before the first request reads it.
		initHandler();
		init();
		getLobbyList();
	}
	@Override
	protected void onResume() {
		onloadFunc();
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// Back is forwarded to the hosting parent, the same parent the list requests use as their
		// context.
		getParent().onBackPressed();
	}

	public void init(){
		isOpenMessageIcon = true;
		page = 1;
		receListView = (XxListView)findViewById(R.id.receive_recevice_list);
		textView = (TextView)findViewById(R.id.recelist_text);
		img = (ImageView)findViewById(R.id.recelist_icon);
		netText = (TextView)findViewById(R.id.recelist_network);
		netImg = (ImageView)findViewById(R.id.recelist_network_img);
		receListView.setPullLoadEnable(true);
		receListView.setXListViewListener(this);
		recevieList  = new ArrayList<InvitationListInfo>();	
		receiveAdapter = new ReceiveListInfoAdapter(this, recevieList,mHandler);
		receListView.setAdapter(receiveAdapter);
		receiveAdapter.notifyDataSetChanged();
		receListView.setAdapter(receiveAdapter);
		setRightBtnFunction(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Edit mode flips isDelete and the adapter's delete mode together; the button
				// reads "完成" while deleting is enabled.
				if (!isDelete) {
					isDelete = true;
					setRightTitleText("完成");
					receiveAdapter.setIsDelete(true);
					setRightBtnBg(R.drawable.sure_selector_btn);
					
				}else{
					isDelete = false;
					setRightTitleText("编辑");
					receiveAdapter.setIsDelete(false);
					setRightBtnBg(R.drawable.title_right_selector);
					
				}
				
			}
		});
		setLeftBtnFunction(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guests without a name go to login with currentflag set to SETTING_CODE instead
				// of opening settings.
				if (Util.isGuestWithoutName()) {
					Session.setAttribute("currentflag", SETTING_CODE);
					startActivity(new Intent(ReceiveListActivity.this,LoginActivity.class));
				}else{
				startActivity(new Intent(ReceiveListActivity.this,SettingActivity.class));
				}
			}
		});
		setRightTitleText("编辑");
		setMainTitleName("收到邀请");
		setCentreImagVisibilty(false);
		setLeftImg(R.drawable.main_title_selector);
		setLeftTitleText("设置");
	}
	
	public void initHandler(){
		mHandler=null;
		mHandler=new Handler(){	
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					netImg.setVisibility(View.VISIBLE);
					netText.setVisibility(View.VISIBLE);
					img.setVisibility(View.GONE);
					textView.setVisibility(View.GONE);
					PopToastShortRapid("网络加载失败,请检查网络,重新尝试");
					receListView.setFooterVisibility(false);
				}else
					if(msg.what==1201){
					// setEmpty runs after the update so the empty view reflects the new list size.
					if(mUpdateList!=null){
						mUpdateList.updateList();
						netImg.setVisibility(View.GONE);
						netText.setVisibility(View.GONE);
						setEmpty();
					}
				}else if(msg.what==1221){
					DeleReInvitationVo veInvitationVo=NetworkingPop.tools.deleReInvitationVo;
					if(veInvitationVo.resStatus==0){
					// Removal goes by object equality, so msg.obj must be the instance held in
					// recevieList.
					recevieList.remove(msg.obj);
					receiveAdapter.notifyDataSetChanged();
					Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
					}
				}else if (msg.what==1218) {
					PutPlugInfoVo putPlugInfoVo = NetworkingPop.tools.putPlugInfoVo;
					if(putPlugInfoVo.resStatus==0){
						PopToastShortRapid("祝福成功");
						InvitationListInfo invitationListInfo = (InvitationListInfo)msg.obj;
						int benison = Session.getBenison(invitationListInfo.getInvitationId());
						// A successful blessing adds one to the Session count, the item's own
						// count (4 becomes 5) and stores a per-user "like_inv" flag.
						Session.setBenison(invitationListInfo.getInvitationId(), benison+1);
						SharedDateBase.saveSPByUserId(userid, "like_inv"+invitationListInfo.getInvitationId(), true);
						invitationListInfo.setBenisons(invitationListInfo.getBenisons()+1);
						receiveAdapter.notifyDataSetChanged();
					}else{
						PopToastShortRapid("祝福没有成功哟");

					}
				}
				// Every message, including unmatched codes, stops both the load-more and refresh
				// indicators.
				receListView.stopLoadMore();
				receListView.stopRefresh();
			};
		};
	}
	public void getLobbyList(){
		// A missing or empty invitation code is sent as "".
		String code = (String) Session.getAttribute("code");
		GetInvitationListVo veInvitationListVo=new GetInvitationListVo();
		// A non-numeric userid makes parseInt throw NumberFormatException.
		veInvitationListVo.reqUserId=Integer.parseInt(userid);
		if(TextUtils.isEmpty(code)){
			veInvitationListVo.reqInvCode = "";
		}else{
			veInvitationListVo.reqInvCode = code;
		}
		veInvitationListVo.reqSearchType=1;
		veInvitationListVo.reqPage=page;
		veInvitationListVo.reqPageRow=ROWS;
		mUpdateList = mLoadMoreList;
		new NetworkingPop(getParent(), mHandler,1201, veInvitationListVo,true);
		
	}
	
	public void reshList(){
		page=1;
		GetInvitationListVo veInvitationListVo=new GetInvitationListVo();
		veInvitationListVo.reqUserId=Integer.parseInt(userid);
			// Unlike getLobbyList, refresh always sends an empty invitation code.
			veInvitationListVo.reqInvCode = "";
		veInvitationListVo.reqSearchType=1;
		veInvitationListVo.reqPage=page;
		veInvitationListVo.reqPageRow=ROWS;
		mUpdateList = mRefreshList;
		new NetworkingPop(getParent(), mHandler,1201, veInvitationListVo,false);
	}
	
	@Override
	public void onRefresh() {
		reshList();
		receListView.setRefreshTime();

	}

	@Override
	public void onLoadMore() {
		getLobbyList();
		// The footer is shown when load-more starts; updateList hides it again when the page comes
		// back empty.
		receListView.setFooterVisibility(true);
	}

	public void setEmpty(){
		if (recevieList.size()==0) {
			img.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		}
	}
	
	public static final int LOBBY_LIST = 0,RECEIVE_LIST = 1,SEND_LIST = 2;
	
	@Override
	public void onloadFunc() {
		// Runs from onResume, so the list redraws each time the screen returns.
		showNotif(); 		
 		if (receiveAdapter!= null) {
				receiveAdapter.notifyDataSetChanged();
		}
	}

}
