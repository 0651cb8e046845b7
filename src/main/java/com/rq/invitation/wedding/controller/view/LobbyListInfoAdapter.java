/*
 * Shows invitation summaries as a lobby list: the first row shows item 0 large, and each later row
 * shows two items side by side. getCount and getItemViewType set out the rows, and getView maps
 * each row back to list indices, fills cached child views and attaches three shared click
 * listeners. Tapping a cover opens the invitation browser, or for the user's own invitation
 * switches tabs. Tapping an unused benison button sends a plug request. userid is reloaded from
 * SharedDateBase on every notify call.
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.BenisonUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.InviBrowseActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.InvitationListInfo;

import java.util.List;

public class LobbyListInfoAdapter extends MyBaseAapter {

	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	List<InvitationListInfo> list;
	Activity context;
	Handler handler;
	
	public LobbyListInfoAdapter(Activity context,
			List<InvitationListInfo> list, Handler handler) {
		super();
		this.list = list;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Row 0 is the head type and other rows are the pair type. Every row counted by getCount is
	 * below list.size(), because size/2 < size for any non-empty list, so the final branch is not
	 * reached for those rows.
	 */
	public int getItemViewType(int position) {
		int p;
		if (position == 0){
			p = 0;
		}
		else if (position < list.size()) {
			p = 1;
		}
		else{
			p = 0;
		}
		return p;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * One head row plus one row per two remaining items, rounded up. 5 items give 5/2+1 = 3 rows
	 * (0 | 1,2 | 3,4). 4 items also give 3 rows (0 | 1,2 | 3 alone). An empty list gives no rows,
	 * so getView never asks for item 0 of an empty list.
	 */
	public int getCount() {
		return list.size() == 0 ? 0 : list.size() / 2 + 1;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cover tap for pair rows; the tag is the list index set in getView. If Session holds a
	 * TabHost under "th" and userid sent the invitation, it shows a toast, switches to the
	 * own-invitation tab and clicks the Session's "main_btn1" view. Otherwise it starts
	 * InviBrowseActivity from the parent activity in mode 1, with an Invitation carrying only the
	 * id and small cover.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			InvitationListInfo info = list.get(pos);
			TabHost tb = (TabHost) Session.getAttribute("th");
			if (tb != null && userid == info.getSenderId()) {
				PopToastShortRapid(context,"这是您的邀请");
				tb.setCurrentTabByTag("LoginMyInviActivity");
				View btn = (View)Session.getAttribute("main_btn1");
				btn.performClick();
			} else {
				Invitation invitation = new Invitation();
				invitation.invitationId = info.getInvitationId();
				invitation.smallCover = info.getSmallCover();
				Intent intent = new Intent(context.getParent(),
						InviBrowseActivity.class);
				intent.putExtra("extra_invitation", invitation);
				intent.putExtra("extra_mode", 1);
				context.getParent().startActivity(intent);
			}
		}
	};
	
	Toast toast;

	/**
	 * Same routing as onClickListener, but always for item 0 and without the toast.
	 */
	View.OnClickListener onTopClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			InvitationListInfo info = list.get(0);
			TabHost tb = (TabHost) Session.getAttribute("th");
			if (tb != null && userid == info.getSenderId()) {
				tb.setCurrentTabByTag("LoginMyInviActivity");
				View btn = (View)Session.getAttribute("main_btn1");
				btn.performClick();
			} else {
				Invitation invitation = new Invitation();
				invitation.invitationId = info.getInvitationId();
				invitation.smallCover = info.getSmallCover();
				Intent intent = new Intent(context.getParent(),
						InviBrowseActivity.class);
				intent.putExtra("extra_invitation", invitation);
				intent.putExtra("extra_mode", 1);
				context.getParent().startActivity(intent);
			}
		}
	};

	/**
	 * The tag is the list index. Sends a PutPlugInfoVo for userid and that invitation with plug
	 * type 4, answer 0 and empty notes, through NetworkingPop with the constructor's handler and
	 * the item.
	 */
	View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			InvitationListInfo info = list.get(pos);
			PutPlugInfoVo putPlugInfoVo = new PutPlugInfoVo();
			putPlugInfoVo.reqUserId = userid;
			putPlugInfoVo.reqInvitationId = info.getInvitationId();
			putPlugInfoVo.reqPlugType = 4;
			putPlugInfoVo.reqAnswer=0;
			putPlugInfoVo.reqNotes="";
			new NetworkingPop(context, handler, putPlugInfoVo.getCmd(),
					putPlugInfoVo, false, info);
		}
	};

	/**
	 * Refreshing here also reloads userid through the override below.
	 */
	public void changeList(List<InvitationListInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public InvitationListInfo getItem(int position) {
		return list.get(position);
	}

	public List<InvitationListInfo> getList() {
		return list;
	}

	@Override
	public void notifyDataSetChanged() {
		Integer id = SharedDateBase.loadFromDB("userid");
		if(id == null){
			userid = 0;
		}else{
			userid = id;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		Integer id = SharedDateBase.loadFromDB("userid");
		if(id == null){
			userid = 0;
		}else{
			userid = id;
		}
		super.notifyDataSetInvalidated();
	}

	/**
	 * A recycled convertView always matches the requested type, since getViewTypeCount reports two
	 * types, so casting its tag to that type's holder holds.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		HolderTop holderTop = null;
		HolderSecond holderSecond = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = context.getLayoutInflater().inflate(
						R.layout.main_top_listitem, null);
				holderTop = new HolderTop();
				holderTop.topBtn = (Button) convertView
						.findViewById(R.id.benisons_btn);
				holderTop.centreImg = (ListHeadView) convertView
						.findViewById(R.id.top_imageview);
				holderTop.topName = (TextView) convertView
						.findViewById(R.id.top_name);
				holderTop.topBenison = (TextView) convertView
						.findViewById(R.id.benisons_text);
				convertView.setTag(holderTop);
				break;
			case TYPE_2:
				convertView = context.getLayoutInflater().inflate(
						R.layout.main_second_listitem, null);
				holderSecond = new HolderSecond();
				holderSecond.leftLayout = convertView.findViewById(R.id.rela);
				holderSecond.rightLayout = convertView.findViewById(R.id.rela1);
				holderSecond.leftBtn = (Button) convertView
						.findViewById(R.id.second_left_bt);
				holderSecond.leftImg = (ImageView) convertView
						.findViewById(R.id.second_left_imageview);
				holderSecond.leftName = (TextView) convertView
						.findViewById(R.id.second_left_text);
				holderSecond.rightBtn = (Button) convertView
						.findViewById(R.id.second_ritgh_bt);
				holderSecond.rightImg = (ImageView) convertView
						.findViewById(R.id.second_ritgh_image);
				holderSecond.rightName = (TextView) convertView
						.findViewById(R.id.second_ritgh_name);
				convertView.setTag(holderSecond);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holderTop = (HolderTop) convertView.getTag();
				break;
			case TYPE_2:
				holderSecond = (HolderSecond) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			InvitationListInfo info = getItem(0);
			holderTop.centreImg.setOnClickListener(onTopClickListener);
			holderTop.topName.setText(info.getTitle());
			holderTop.centreImg.setTag(info.getSmallCover());
			
			// The count comes from Session, not from info; above 999 it shows as 999.
			int benisons = Session.getBenison(info.getInvitationId());
			if(benisons > 999){
				holderTop.topBenison.setText("999");
			}else{
				holderTop.topBenison.setText(benisons+"");	
			}
			// Likes are stored per user under "like_inv" plus the invitation id. An unliked button
			// gets tag 0, so onBtnClickListener reads item 0. A liked one has its listener
			// cleared, because a recycled button may still hold one from an earlier bind.
			boolean isTouch = SharedDateBase.loadBoolByUserId(String.valueOf(userid), "like_inv"+ info.getInvitationId());
			if (!isTouch) {
				holderTop.topBtn.setTag(position);
				holderTop.topBtn.setOnClickListener(onBtnClickListener);
				holderTop.topBtn.setBackgroundResource(BenisonUtil
						.getBigBensionDrawble(info.getBenisons(),false));
			} else {
				holderTop.topBtn.setOnClickListener(null);
				holderTop.topBtn.setBackgroundResource(BenisonUtil
						.getBigBensionDrawble(info.getBenisons(),true));
			}
			AsyncImageLoader.getAsyncImageLoader().addLoadImage(
					holderTop.centreImg, info.getSmallCover(),
					LocalInfo.PICTURE, true, Bitmap.CompressFormat.PNG);
			break;
		case TYPE_2:
			// # list 中有一个head
			position = (position - 1) * 2 + 1;
			InvitationListInfo right;
			// With an even list size the last row has only a left item: for 4 items, row 2 gets
			// left 3 and right index 4, which equals size, so right is null.
			if (position + 1 == list.size()) {
				right = null;
			} else {
				right = getItem(position + 1);
			}
			InvitationListInfo left = getItem(position);
			holderSecond.leftImg.setTag(left.getSmallCover());
			holderSecond.leftName.setText(left.getTitle());
			
			int b = Session.getBenison(left.getInvitationId());
			if(b >= 999){
				holderSecond.leftBtn.setText("999");
			}else{
				holderSecond.leftBtn.setText(b+"");
			}
			// Tags hold list indices rather than row numbers, so the shared listeners can call
			// list.get directly; the left button gets its tag only when unliked.
			holderSecond.leftLayout.setTag(position);
			holderSecond.leftLayout.setOnClickListener(onClickListener);
			
			boolean isLeftTouch = SharedDateBase.loadBoolByUserId(String.valueOf(userid), "like_inv"+ left.getInvitationId());
			if (!isLeftTouch) {
				holderSecond.leftBtn.setTag(position);
				holderSecond.leftBtn.setOnClickListener(onBtnClickListener);
				holderSecond.leftBtn.setBackgroundResource(BenisonUtil
						.getSmallBensionDrawble(left.getBenisons(),false));
			} else {
				holderSecond.leftBtn.setOnClickListener(null);
				holderSecond.leftBtn.setBackgroundResource(BenisonUtil
						.getSmallBensionDrawble(left.getBenisons(),true));
			}
			
			AsyncImageLoader.getAsyncImageLoader().addLoadImage(
					holderSecond.leftImg, left.getSmallCover(),
					LocalInfo.PICTURE, true, Bitmap.CompressFormat.PNG);
			// Visibility is set on every bind because a recycled row may have been hidden for an
			// earlier row without a right item.
			if (right != null) {
				holderSecond.rightImg.setTag(right.getSmallCover());
				holderSecond.rightName.setText(right.getTitle());
				int r = Session.getBenison(right.getInvitationId());
				if(r >= 999){
					holderSecond.rightBtn.setText("999");
				}else{
					holderSecond.rightBtn.setText(r+"");	
				}
				holderSecond.rightLayout.setTag(position + 1);
				holderSecond.rightLayout.setOnClickListener(onClickListener);
				
				boolean isRightTouch = SharedDateBase.loadBoolByUserId(String.valueOf(userid), "like_inv"+ right.getInvitationId());
				if (!isRightTouch) {
					holderSecond.rightBtn.setTag(position + 1);
					holderSecond.rightBtn.setOnClickListener(onBtnClickListener);
					holderSecond.rightBtn.setBackgroundResource(BenisonUtil
							.getSmallBensionDrawble(right.getBenisons(),false));
				} else {
					holderSecond.rightBtn.setOnClickListener(null);
					holderSecond.rightBtn.setBackgroundResource(BenisonUtil
							.getSmallBensionDrawble(right.getBenisons(),true));
				}
				
				AsyncImageLoader.getAsyncImageLoader().addLoadImage(
						holderSecond.rightImg, right.getSmallCover(),
						LocalInfo.PICTURE, true, Bitmap.CompressFormat.PNG);
				holderSecond.rightLayout.setVisibility(View.VISIBLE);
			} else {
				holderSecond.rightLayout.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	static class HolderTop {
		ListHeadView centreImg;
		Button topBtn;
		TextView topName;
		TextView topBenison;
	}

	/**
	 * leftLayout and rightLayout are the cover tap targets; rightLayout is hidden when the row has
	 * no right item.
	 */
	static class HolderSecond {
		View leftLayout;
		View rightLayout;
		Button leftBtn;
		ImageView leftImg;
		TextView leftName;
		Button rightBtn;
		ImageView rightImg;
		TextView rightName;
	}
}
