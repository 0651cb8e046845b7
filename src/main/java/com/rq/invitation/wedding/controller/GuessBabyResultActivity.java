/*
 * Shows the guess-the-baby vote tallies for one invitation, with a pull-to-refresh list of voters
 * below, and lets the user open GuessBabyActivity to cast a guess. retrieveResult sends a paged
 * GetPlugInfoVo request through NetworkingPop and uses the current page to choose whether the
 * reply will replace or extend the list. The handler built in initHandler then reads the shared
 * reply from NetworkingPop.tools, fills the three percentage labels and runs the chosen updater.
 * The page field is shared by all paths: a header refresh and a confirmed return from
 * GuessBabyActivity reset it to 1, and each non-empty reply advances it.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.tool.NetworkingPop;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.GuessResultAdapter;
import com.rq.invitation.wedding.controller.view.PullToRefreshView;
import com.rq.invitation.wedding.infc.UpdateList;
import com.rq.invitation.wedding.net.protocol.GetPlugInfoVo;
import com.rq.invitation.wedding.net.rep.Plug;
import com.rq.invitation.wedding.net.rep.PlugAnswer;
import com.rq.invitation.wedding.net.rep.PlugUser;

import java.util.ArrayList;
import java.util.List;

public class GuessBabyResultActivity extends BaseActivity
{
	int invitationId;
	int mode;
	/**
	 * Next page to request, starting at 1; after every non-empty reply it already points past the
	 * last loaded page.
	 */
	int page =1;
	ListView listView;
	TextView boyResult;
	TextView twinResult;
	TextView girlResult;
	View boyLayout;
	View girlLayout;
	View twinLayout;
	GuessResultAdapter adapter;
	List<PlugUser>list;
	PullToRefreshView refreshView;
	/**
	 * Updater chosen by retrieveResult for the pending request; the handler calls it once the
	 * reply arrives.
	 */
	private UpdateList mUpdateList;
	public static final int PAGEROW = 50;
	/**
	 * Appends a later page and scrolls to its last row. On an empty page nothing changes and page
	 * stays put, so the next footer pull asks for the same page again.
	 */
	private UpdateList mLoadMoreList = new UpdateList()
	{

		public void updateList()
		{
			Plug plug = NetworkingPop.tools.getPlugInfoVo.resPlug;
			if (plug.userListNumber>0)
			{
				page++;
				list.addAll(plug.userList);
				adapter.notifyDataSetChanged();
				listView.setSelection(list.size()-1);
			}
		}
	};
	/**
	 * Replaces the list with page 1 and moves page to 2, so the next footer pull continues from
	 * there; an empty reply leaves the old rows in place.
	 */
	private UpdateList mRefreshList = new UpdateList()
	{

		public void updateList()
		{
			Plug plug = NetworkingPop.tools.getPlugInfoVo.resPlug;
			if (plug.userListNumber>0)
			{
				page++;
				list.clear();
				list.addAll(plug.userList);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// The tag is the gender code set in onCreate (girl 0, boy 1, twin 2), passed on so the
			// guess screen knows which option was tapped.
			int gender = (Integer)v.getTag();
			Intent intent = new Intent(context, GuessBabyActivity.class);
			intent.putExtra("extra_invitationid", invitationId);
			intent.putExtra("extra_mode", mode);
			intent.putExtra("extra_gender", gender);
			startActivityForResult(intent, 0);
		}
	};
	
	
	
	@Override
	public void onCreate()
	{
		this.setContentView(R.layout.guess_baby_result);
		
		invitationId = getIntent().getIntExtra("extra_invitationid",0);
		mode = getIntent().getIntExtra("extra_mode",0);
		
		boyResult = (TextView)this.findViewById(R.id.guess_baby_result_boy_text);
		twinResult = (TextView)this.findViewById(R.id.guess_baby_result_twin_text);
		girlResult = (TextView)this.findViewById(R.id.guess_baby_result_girl_text);
		boyLayout = this.findViewById(R.id.guess_baby_result_boy_layout);
		girlLayout = this.findViewById(R.id.guess_baby_result_girl_layout);
		twinLayout = this.findViewById(R.id.guess_baby_result_twin_layout);
		listView = (ListView)this.findViewById(R.id.guess_baby_result_list);
		
		
		
		
		// These tags match the answer names that setupResult reads: "1" boy, "0" girl, "2" twin.
		boyLayout.setTag(1);
		boyLayout.setOnClickListener(onClickListener);
		
		girlLayout.setTag(0);
		girlLayout.setOnClickListener(onClickListener);
		
		twinLayout.setTag(2);
		twinLayout.setOnClickListener(onClickListener);
		
		refreshView = (PullToRefreshView)this.findViewById(R.id.guess_baby_result_refresh_view);
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				page =1;
				
				retrieveResult();
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
		{
			
			@Override
			public void onFooterRefresh(PullToRefreshView view)
			{
				
				// page is not reset here, so this loads the page after the last one received.
				retrieveResult();
			}
		});
		
		
		setLeftBtnFunction(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				GuessBabyResultActivity.this.finish();
			}
		});
		
		setCentreImagVisibilty(false);
		setMainTitleName("猜宝宝");
		setRightTitleVisibility(false);
		
		// mHandler must exist before retrieveResult passes it to NetworkingPop.
		initHandler();
		list=new ArrayList<PlugUser>();
		adapter = new GuessResultAdapter(this, list, mode);
		listView.setAdapter(adapter);
		
		retrieveResult();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Only a confirmed guess triggers a reload from page 1; any other result code is ignored,
		// including the super call.
		if(resultCode == RESULT_OK)
		{
			
			page = 1;
			retrieveResult();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void initHandler()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Both indicators are stopped on every message, success or failure, so a pull
				// never stays spinning.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				switch (msg.what)
				{
					// This is the same code passed to NetworkingPop in retrieveResult, so this
					// case handles the reply to that request.
					case 1219:
						Plug plug = NetworkingPop.tools.getPlugInfoVo.resPlug;
						if (plug.answerNumber>0)
						{
							setupResult(plug.answerList);
						}
						// mUpdateList was set by the retrieveResult call that sent this request.
						mUpdateList.updateList();
					break;

					case 0:
						PopToastShortRapid("获取失败,请稍后再试");
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	public void setupResult(List<PlugAnswer>answers)
	{
		int girl = 0;
		int boy = 0;
		int twin = 0;
		for(PlugAnswer answer:answers)
		{
			if ("0".equals(answer.answerName))
			{
				girl=answer.answers;
			}
			else if ("1".equals(answer.answerName))
			{
				boy = answer.answers;
			}
			else if ("2".equals(answer.answerName))
			{
				twin = answer.answers;
			}
		}
		
		
		
		// The total is the sum of the three known answer names; any other name is skipped. For
		// example, girl 2, boy 1 and twin 0 give a total of 3, shown as 66% and 33%.
		int number = girl+boy+twin;
		girlResult.setText(getPercent(girl,number)+"  "+girl+"票");
		boyResult.setText(getPercent(boy, number)+"  "+boy+"票");
		twinResult.setText(getPercent(twin, number)+"  "+twin+"票");
		
	}
	
	/**
	 * Truncates toward zero instead of rounding, so 1 of 3 gives 33 and the three shares can sum
	 * below 100; a zero total returns "0%" to avoid dividing by zero.
	 */
	public String getPercent(int gender,int total)
	{
		int oper; 
		if (total==0)
		{
			return "0%";
		}else {
			oper = (int)((((float)gender/total)*100));
		}
		return (oper +"%");
	}
	
	public void retrieveResult()
	{
		GetPlugInfoVo cmdMess = new GetPlugInfoVo();
		cmdMess.reqInvitationId = invitationId;
		cmdMess.reqPage = page;
		cmdMess.reqPageRow = PAGEROW;
		cmdMess.reqPlugType = 1;
		// Page 1 means a fresh load that replaces rows; any later page appends.
		if (page ==1 )
		{
			mUpdateList = mRefreshList;
		}else {
			mUpdateList = mLoadMoreList;
		}
		
		new NetworkingPop(this, mHandler, 1219, cmdMess, true, "读取信息中");
	}
}
