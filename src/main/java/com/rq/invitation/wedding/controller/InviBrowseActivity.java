/*
 * Shows one wedding invitation as a scrolling timeline: a header card, a grid of plug entries, a
 * pager of story pictures and paged "times" posts with their pictures. onCreate takes the
 * invitation and mode from the hosting activity group or from intent extras. initHeader then loads
 * the full invitation, from the network first and from the local provider only when a saved copy
 * exists, and its completion step builds the grid adapter, pager adapter and TimeThreadAdapter
 * before starting load-more, which fetches posts page by page through retrieveTimeThreadPics. The
 * mode field picks the title buttons, header type, grid entries and lock icons, while mHandler
 * turns network replies for likes, blessings and story edits into UI updates. A single MediaPlayer
 * plays voice recordings and is stopped on pause, stop and refresh.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rq.android.database.SQLDateBase;
import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.net.HttpDownload;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.android.tool.ShareUtil;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivityGroup;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.controller.view.TimeThreadAdapter;
import com.rq.invitation.wedding.controller.view.XyListView;
import com.rq.invitation.wedding.entity.TimeThreadAllEnty;
import com.rq.invitation.wedding.entity.TimeThreadDiverEnty;
import com.rq.invitation.wedding.entity.TimeThreadHeaderOtherEnty;
import com.rq.invitation.wedding.entity.TimeThreadHeaderOwnerEnty;
import com.rq.invitation.wedding.entity.TimeThreadPicEnty;
import com.rq.invitation.wedding.entity.TimeWriteEnty;
import com.rq.invitation.wedding.entity.TradeInfo;
import com.rq.invitation.wedding.net.protocol.DeleTimesVo;
import com.rq.invitation.wedding.net.protocol.GetInvitationInfoVo;
import com.rq.invitation.wedding.net.protocol.GetStoryElementlVo;
import com.rq.invitation.wedding.net.protocol.GetTimesListBunldeVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.Plugslist;
import com.rq.invitation.wedding.net.rep.Story;
import com.rq.invitation.wedding.net.rep.StoryPage;
import com.rq.invitation.wedding.net.rep.TimePicFile;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.PatternSyntaxException;

/**
 * Implements the pull list's refresh and load-more callbacks, and the recycler callback so that
 * rows moved off screen can free their story background bitmaps.
 */
public class InviBrowseActivity extends PublicActivity implements
		XyListView.IXListViewListener, AbsListView.RecyclerListener {

	public static final String TAG = "InviBrowseActivity";
	/**
	 * Parallel to MENUNAMES; the index order must match the positions handled in
	 * onMenuItemClickListener (0 Sina Weibo, 1 Tencent Weibo, 2 WeChat, 3 WeChat Moments).
	 */
	private static final int[] MENURES = { R.drawable.share_sina,
			R.drawable.share_qq_tencent, R.drawable.share_weixin,
			R.drawable.share_weixin_friend };
	private static final String[] MENUNAMES = { "新浪微博", "腾讯微博", "微信",
			"微信朋友圈" };
	private SQLDateBase sqlDateBase;
	XyListView listView;
	/**
	 * Rows for TimeThreadAdapter. After each load or reset, index 0 holds headerEnty; in owner
	 * mode the write entry may follow, and then each post adds a date divider row followed by a
	 * picture row.
	 */
	ArrayList<TimeThreadAllEnty> list;
	TimeThreadAdapter adapter;
	TimeThreadAllEnty headerEnty;
	/**
	 * Built only in owner mode and null otherwise, which retrieveTimeThreadPics checks before
	 * adding it.
	 */
	TimeThreadAllEnty writeTimeEnty;
	LinearLayout footer;
	FuncAdapter funcAdapter;
	PagerAdapter pagerAdapter;
	/**
	 * Mode values. Owner gets edit, share and settings buttons; browse marks the guest header as
	 * not known (isKnown false), while other marks it as known.
	 */
	public static final int MODE_OWNER = 0;
	public static final int MODE_BROWSE = 1;
	public static final int MODE_OTHER = 2;
	/**
	 * Request codes matched in onActivityResult; only REQUEST_WRITE_TIMES is started from this
	 * class, through the parent activity.
	 */
	public static final int REQUEST_WRITE_TIMES = 0;
	public static final int REQUEST_BROWSE_TIMES = 1;
	public static final int REQUEST_PLUG_SETTING = 2;
	public static final int REQUEST_QQ_SHARE = 3;
	/**
	 * Set by checkLoaded when the provider already holds a row for this user and invitation. It
	 * decides whether the database fallback is tried, and when false it opens the story autoplay
	 * after loading.
	 */
	boolean isLoaded;
	Invitation invitation;
	int mode;
	int invitationId;
	/**
	 * 1-based page number for the next times request; it only advances when a request returns
	 * rows, and refresh or reset sets it back to 1.
	 */
	int page;
	public static final int PAGE_ROW = 15;
	View.OnClickListener onEditClickListener;
	View.OnClickListener onStoryClickListener;
	/**
	 * Replaced by the list returned from the plug setting screen and reset to empty on refresh.
	 */
	ArrayList<String> plugList;
	/**
	 * One ImageView per story page, rebuilt by initPager and handed out by pagerAdapter.
	 */
	ArrayList<View> views = new ArrayList<View>();

	@Override
	public void onCreate() {
		setContentView(R.layout.invi_browse);
		super.onCreate();
		app.addActivity(this);
		page = 1;
		plugList = new ArrayList<String>();
		// Inside an activity group the parent supplies the invitation and mode; when started on
		// its own, the intent extras do, and the mode defaults to browse.
		Activity parentActivity = getParent();
		if (parentActivity == null) {
			invitation = (Invitation) getIntent().getSerializableExtra(
					"extra_invitation");
			mode = getIntent().getIntExtra("extra_mode", InviBrowseActivity.MODE_BROWSE);
		} else {
			invitation = ((BaseActivityGroup) getParent()).getInvitation();
			mode = ((BaseActivityGroup) getParent()).getMode();
		}
		// In other mode, the user id used for requests, audio paths and per-user preferences is
		// replaced by the session's invitation user id.
		if (mode == InviBrowseActivity.MODE_OTHER) {
			userid = Session.getInviUserId() + "";
		}
		// The id is copied out because the invitation object itself is replaced once the full data
		// loads.
		invitationId = invitation.invitationId;
		listView = (XyListView) findViewById(R.id.invi_bs_listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRecyclerListener(this);
		list = new ArrayList<TimeThreadAllEnty>();
		initHandler();
		initTitle();
		// sqlDateBase has to exist before initHeader, because the background fallback in
		// retrieveFromDB reads through it.
		sqlDateBase = new SQLDateBase(context);
		initHeader();
	}

	/**
	 * Returns the hosting group if there is one, and this activity otherwise, so that started
	 * screens and back presses go through the outer activity when this one is embedded.
	 */
	public Activity getMyParent() {
		return getParent() != null ? getParent() : this;
	}

	@Override
	protected void onResume() {
		// Owner mode refreshes the notification display, and the adapter redraws so that entity
		// fields changed while another screen was on top appear.
		if (mode == InviBrowseActivity.MODE_OWNER) {
			showNotif();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onloadFunc() {
		if (mode == InviBrowseActivity.MODE_OWNER) {
			showNotif();
		}
	}

	/**
	 * Sets up the title bar for the current mode. A mode outside the three constants leaves the
	 * buttons untouched but still installs the share menu.
	 */
	public void initTitle() {
		if (mode == InviBrowseActivity.MODE_BROWSE) {
			setCentreImagVisibilty(false);
			setSubTitleNameVisibilty(false);
			setRightBtnBg(R.drawable.title_lobby_selector);
			setRightTitleText("大厅");
			setRightBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LobbyActivity.class);
					intent.putExtra("extra_invitationid", invitationId);
					intent.putExtra("extra_mode", mode);
					getMyParent().startActivity(intent);
				}
			});
			setLeftBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getMyParent().onBackPressed();
				}
			});
		} else if (mode == InviBrowseActivity.MODE_OWNER) {
			isOpenMessageIcon = true;
			setCentreImagVisibilty(false);
			setMainTitleNameVisibilty(false);
			setRightTitle3Visibility(true);
			setRightBtn3Bg(R.drawable.title_modify_selector);
			setRightTitle3Text("修改");
			// Kept in a field because initHeader also hands it to the adapter. It requests the
			// story elements, and the reply is handled in the 1229 branch of mHandler, which reads
			// the response through NetworkingPop.tools.
			onEditClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GetStoryElementlVo getStoryElementlVo = new GetStoryElementlVo();
					getStoryElementlVo.reqInvitationId = invitationId;
					// userid is a decimal string; a value that is not numeric makes parseInt throw
					// NumberFormatException.
					getStoryElementlVo.reqUserId = Integer.parseInt(userid);
					new NetworkingPop(getMyParent(), mHandler,
							getStoryElementlVo.getCmd(), getStoryElementlVo,
							true, "获取信息中~");
				}
			};
			setRightBtn3Function(onEditClickListener);
			setRightTitle2Visibility(true);
			setRightBtn2Bg(R.drawable.title_lobby_selector);
			setRightTitle2Text("大厅");
			setRightBtn2Function(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LobbyActivity.class);
					intent.putExtra("extra_invitationid", invitationId);
					intent.putExtra("extra_mode", mode);
					getMyParent().startActivity(intent);
				}
			});
			setRightBtnBg(R.drawable.title_share_selector);
			setRightTitleText("分享");
			setRightBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu();
				}
			});
			setLeftImg(R.drawable.main_title_selector);
			setLeftTitleText("设置");
			setLeftBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, SettingActivity.class));
				}
			});
		} else if (mode == InviBrowseActivity.MODE_OTHER) {
			setCentreImagVisibilty(false);
			setMainTitleNameVisibilty(false);
			setSubTitleNameVisibilty(false);
			setRightTitle1Visibility(true);
			setRightBtn1Bg(R.drawable.title_reply_selector);
			setRightTitle1Text("回复");
			setRightBtn1Function(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ReplyActivity.class);
					intent.putExtra("extra_invitationid", invitationId);
					startActivity(intent);
				}
			});
			setRightTitle2Visibility(true);
			setRightBtn2Bg(R.drawable.title_lobby_selector);
			setRightTitle2Text("大厅");
			setRightBtn2Function(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LobbyActivity.class);
					intent.putExtra("extra_invitationid", invitationId);
					intent.putExtra("extra_mode", mode);
					getMyParent().startActivity(intent);
				}
			});
			setRightBtnBg(R.drawable.title_share_selector);
			setRightTitleText("分享");
			setRightBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu();
				}
			});
			setLeftBtnFunction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getMyParent().onBackPressed();
				}
			});
		}
		// Registers the four share entries; the listener below maps each position to a share
		// target.
		setMenu(MENURES, MENUNAMES, onMenuItemClickListener, 4);
	}

	/**
	 * Loads the next page of posts with the same call that load-more uses.
	 */
	View.OnClickListener onFooterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			retrieveTimeThreadPics();
		}
	};

	/**
	 * Builds the header row and reloads the invitation. Called from onCreate and from onRefresh,
	 * so each pull-to-refresh rebuilds the header, the grid, the pager and the adapter. Row type
	 * codes are 3 for the guest header, 0 for the owner header and 4 for the write entry;
	 * retrieveTimeThreadPics uses 1 for dividers and 2 for pictures.
	 */
	public void initHeader() {
		headerEnty = new TimeThreadAllEnty();
		if (mode == InviBrowseActivity.MODE_BROWSE
				|| mode == InviBrowseActivity.MODE_OTHER) {
			headerEnty.type = 3;
			headerEnty.otherEnty = new TimeThreadHeaderOtherEnty();
			// The like state is stored per user under "like_inv" plus the invitation id, and is
			// written by the 1218 success branch of mHandler.
			boolean isAlreadyLiked = SharedDateBase.loadBoolByUserId(userid,
					"like_inv" + invitationId);
			headerEnty.otherEnty.isAlreadyLiked = isAlreadyLiked;
			headerEnty.otherEnty.isKnown = mode == InviBrowseActivity.MODE_BROWSE ? false
					: true;
		} else {
			writeTimeEnty = new TimeThreadAllEnty();
			writeTimeEnty.writeEnty = new TimeWriteEnty();
			writeTimeEnty.writeEnty.onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							WriteTimesActivity.class);
					intent.putExtra("extra_invitationid", invitationId);
					getMyParent().startActivityForResult(intent,
							REQUEST_WRITE_TIMES);
				}
			};
			writeTimeEnty.type = 4;
			headerEnty.type = 0;
			headerEnty.ownerEnty = new TimeThreadHeaderOwnerEnty();
		}
		// The first runnable does the blocking work (provider query and network request); the
		// second applies its result to the views.
		showProgressDialog("加载中", new Runnable() {
			@Override
			public void run() {
				// Must run before retrieveFromNet, because a successful fetch saves the invitation
				// row; checking afterwards would then always set isLoaded to true.
				checkLoaded();
				// the current invitation stays set while falling back to the database
				Invitation loaded = retrieveFromNet();
				// The saved copy is only read when one existed before this load; otherwise loaded
				// stays null.
				if (loaded == null) {
					if (isLoaded) {
						loaded = retrieveFromDB();
					}
				}
				// May assign null; the completion runnable checks for that and leaves the screen.
				invitation = loaded;
				if (mode == InviBrowseActivity.MODE_OWNER) {
					headerEnty.ownerEnty.invitation = invitation;
				} else {
					headerEnty.otherEnty.invitation = invitation;
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
				if (invitation == null) {
					PopToastShortRapid("读取失败，请重试~");
					// In owner mode the parent is a LoginMyInviActivity, which handles the exit;
					// other modes just finish.
					if (mode == InviBrowseActivity.MODE_OWNER) {
						((LoginMyInviActivity) getParent())
								.returnToParen();
					} else {
						finish();
					}
				} else {
					// setupPlug loops over invitation.list, so a missing plug list is treated as a
					// failed load.
					if (invitation.list == null) {
						PopToastShortRapid("读取失败，请重试");
						if (mode == InviBrowseActivity.MODE_OWNER) {
							((LoginMyInviActivity) getParent())
								.returnToParen();
						} else {
							finish();
						}
					} else {
						invitation.invitationTimeWitoutSec = DateUtil
								.getTimeWithoutSec(invitation.invitationTime);
						// Turns the comma-separated id string into a key set, such as "1,3" into
						// keys 1 and 3, which FuncAdapter uses to hide lock icons for guests.
						HashMap<Integer, Object> payMap = getPayPlug(invitation.payPlug);
						initFuncArea(payMap);
						// initPager reads invitation.story's page list, so it relies on the loaded
						// invitation carrying a story.
						initPager();
						if (list.size() > 0)
							list.clear();
						if (mode == InviBrowseActivity.MODE_BROWSE) {
							setMainTitleName(TextUtils
									.isEmpty(invitation.title) ? ""
									: invitation.title);
						}
						list.add(headerEnty);
						// Stops the previous adapter's work before it is replaced, so a refresh
						// does not leave two adapters running.
						if (adapter != null) {
							adapter.stopOperation();
						}
						adapter = new TimeThreadAdapter(
								InviBrowseActivity.this, list, mode,
								mHandler, funcAdapter, pagerAdapter, payMap);
						adapter.setOnEditClicker(onEditClickListener);
						adapter.setPlayListener(onPlayListener);
						adapter.setPagerClickLisenter(onStoryClickListener);
						listView.setAdapter(adapter);
						// Starts load-more, which calls onLoadMore and fetches page 1 of the
						// posts.
						listView.startLoadMore();
						// When no saved copy existed before this load, the story is played
						// automatically once.
						if (!isLoaded) {
							Intent intent = new Intent(context,
									AutoPlayActivity.class);
							intent.putExtra("extra_story", invitation.story);
							intent.putExtra("extra_tradeinfo",
									invitation.tradeInfo);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * Stores the web URL in the session for the Weibo share screens. The two WeChat positions send
	 * the URL directly, with 0 for a chat and 1 for Moments.
	 */
	MenuView.OnMenuItemClickListener onMenuItemClickListener = new MenuView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(AdapterView<?> parent, View view,
				int position) {
			Session.setAttribute("weburl", invitation.webUrl);
			if (position == 0) {
				startActivity(new Intent(InviBrowseActivity.this,
						SinaActivity.class));
			} else if (position == 1) {
				startActivity(new Intent(InviBrowseActivity.this,
						TencentActivity.class));
			} else if (position == 2) {
				ShareUtil.sendToWX(getMyParent(), invitation.webUrl, 0);
			} else if (position == 3) {
				ShareUtil.sendToWX(getMyParent(), invitation.webUrl, 1);
			}
		}

		@Override
		public void hideMenu() {
		}
	};

	/**
	 * The clicked view's tag holds the play ImageView, whose own tag holds the sound URL. The file
	 * is cached as AUDIO/userid/filename; a missing file is downloaded first and played only if
	 * the download produced it.
	 */
	private View.OnClickListener onPlayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			playIv = (ImageView) v.getTag();
			final String soundUrl = (String) playIv.getTag();
			final String soundPath = LocalInfo.AUDIO + userid + "/"
					+ FileUtil.getFileName(soundUrl);
			if (FileUtil.isFileExist(soundPath)) {
				playSound(soundPath, null);
			} else {
				showProgressDialog("加载录音", new Runnable() {
					@Override
					public void run() {
						String dirPath = LocalInfo.AUDIO + userid + "/";
						if (!FileUtil.isFileExist(dirPath)) {
							FileUtil.creatSDDir(dirPath);
						}
						HttpDownload.downloadFile(soundUrl, soundPath);
					}
				}, new Runnable() {
					@Override
					public void run() {
						if (FileUtil.isFileExist(soundPath)) {
							playSound(soundPath, playIv);
						} else {
							PopToastShortRapid("录音加载失败");
						}
					}
				});
			}
		}
	};

	@Override
	protected void onStop() {
		// Stops playback and resets the play icon whenever the activity leaves the screen.
		stopSound();
		super.onStop();
	}

	/**
	 * Grid of plug entries. Each map carries "name", "text" and "src", plus an optional
	 * "src_gray"; only entries that have "src_gray" can show the lock.
	 */
	static class FuncAdapter extends ArrayAdapter<HashMap<String, Object>> {

		/**
		 * Kept separately so that changeList can swap the data; getCount and getItem read this
		 * field, not the list given to the ArrayAdapter constructor.
		 */
		List<HashMap<String, Object>> list;
		int mode;
		HashMap<Integer, Object> payMap;

		public FuncAdapter(Context context,
				List<HashMap<String, Object>> objects, int mode,
				HashMap<Integer, Object> valueMap) {
			super(context, 0, objects);
			this.list = objects;
			this.mode = mode;
			payMap = valueMap;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void changeList(List<HashMap<String, Object>> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = getItem(position);
			// Inflates a fresh item each call without reusing convertView.
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.plug_item, null);
			TextView plugName = (TextView) view.findViewById(R.id.plug_name);
			ImageView plugImage = (ImageView) view.findViewById(R.id.plug_iv);
			ImageView plugLock = (ImageView) view.findViewById(R.id.plug_lock);
			TextView plugTextNum = (TextView) view.findViewById(R.id.plug_text);
			plugName.setText(map.get("name").toString());
			plugTextNum.setText(map.get("text").toString());
			plugImage.setImageResource(Integer.parseInt(map.get("src")
					.toString()));
			// Owner: the lock is hidden when the session "ispay" value is 0. Otherwise it shows
			// only on entries with "src_gray"; for example, the table entry shows a lock when
			// "ispay" is missing or nonzero.
			if (mode == InviBrowseActivity.MODE_OWNER) {
				Short payCon = (Short) Session.getAttribute("ispay");
				if (payCon != null && payCon == 0) {
					plugLock.setVisibility(View.GONE);
				} else {
					Integer lockRes = (Integer) map.get("src_gray");
					if (lockRes == null) {
						plugLock.setVisibility(View.GONE);
					} else {
						plugLock.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Guests: TimeThreadAdapter.plugMap turns the grid position into a plug id that is
				// looked up in payMap. A hit means paid, so no lock; for example, if plugMap maps
				// position 2 to 1 and payPlug was "1,3", the baby entry has no lock.
				Object obj = payMap.get(TimeThreadAdapter.plugMap.get(position));
				if (obj == null) {
					Integer lockRes = (Integer) map.get("src_gray");
					if (lockRes == null) {
						plugLock.setVisibility(View.GONE);
					} else {
						plugLock.setVisibility(View.VISIBLE);
					}
				} else {
					plugLock.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		if (sqlDateBase != null) {
			sqlDateBase.closeDb();
			sqlDateBase = null;
		}
		if (adapter != null) {
			adapter.stopOperation();
		}
		for (TimeThreadAllEnty enty : list) {
			if (enty.type == 2) {
				for (int i = 0; i < enty.picEnty.timesInfo.getPicList().size(); i++) {
					TimePicFile picFile = enty.picEnty.timesInfo.getPicList()
							.get(i);
					if (i == 0) {
						ImageUtil.removeBitmapCache(LocalInfo.PICTURE,
								picFile.getPicurl());
					} else {
						ImageUtil.removeBitmapCache(LocalInfo.PICTURE,
								picFile.getSmallpicUrl());
					}
				}
			}
		}
		app.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Message codes: 0 is a network error; 1209 is a like reply for a post (status in arg1,
	 * TimeThreadPicEnty in obj); 1218 is a blessing reply (TimeThreadHeaderOtherEnty in obj); 1229
	 * carries the story elements for editing.
	 */
	public void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					PopToastShortRapid("网络出错，请稍后重试");
				} else if (msg.what == 1209) {
					byte status = (byte) msg.arg1;
					TimeThreadPicEnty picEnty = (TimeThreadPicEnty) msg.obj;
					// Status 0 stores the like per user; any other status undoes the liked flag
					// and the count shown on the row.
					if (status == 0) {
						PopToastShort("赞成功");
						SharedDateBase.saveSPByUserId(userid,
								"like_times" + picEnty.timesId, true);
					} else {
						picEnty.isLike = false;
						picEnty.likeNum--;
						adapter.notifyDataSetChanged();
						PopToastShort("赞失败");
					}
				} else if (msg.what == 1218) {
					byte status = (byte) msg.arg1;
					TimeThreadHeaderOtherEnty entity = (TimeThreadHeaderOtherEnty) msg.obj;
					if (status == 0) {
						// Raises the blessing count kept in the session and rebuilds the grid
						// through setupPlug so the new figure shows.
						int oldBenison = Session.getBenison(invitationId);
						Session.setBenison(invitationId, oldBenison + 1);
						PopToastShort("祝福成功");
						setupPlug();
						SharedDateBase.saveSPByUserId(userid,
								"like_inv" + invitationId, true);
					} else {
						entity.isAlreadyLiked = false;
						entity.likeNum--;
						adapter.notifyDataSetChanged();
						PopToastShort("祝福失败");
					}
				} else if (msg.what == 1229) {
					GetStoryElementlVo getStoryElementlVo = NetworkingPop.tools.getStoryElementlVo;
					invitation.story = getStoryElementlVo.storyInfo;
					// A story with no pages is dropped; otherwise its cover becomes the first
					// page's picUrl.
					if (invitation.story != null) {
						if (invitation.story.getPageList() == null
								|| invitation.story.getPageList().size() == 0) {
							invitation.story = null;
						} else {
							invitation.story.cover = invitation.story
									.getPageList().get(0).picUrl;
						}
					}
					((BaseActivityGroup) getParent()).setInvitation(invitation);
					Session.setAttribute("extra_isresend", true);
					showProgressDialog("加载中", new Runnable() {
						@Override
						public void run() {
							// Prepares the compose screen: deletes any old temporary recording,
							// saves the playback length, downloads the invitation's audio into the
							// temporary path, and removes cached story pictures.
							String soundDir = LocalInfo.AUDIO + userid + "/";
							String tempPath = soundDir
									+ "temp_record_sound.doa";
							FileUtil.creatSDDir(soundDir);
							FileUtil.deleteFile(tempPath);
							SharedDateBase.saveSPByUserId(userid,
									"compose_record_duration",
									invitation.playLength + "");
							HttpDownload
									.downloadFile(invitation.redio, tempPath);
							// delete the cached story pictures (a story without pages was dropped)
							for (StoryPage page : invitation.story == null ? new ArrayList<StoryPage>()
									: invitation.story.getPageList()) {
								String url = page.storyPicUrl;
								// Uses the story picture URL, or picUrl when that is empty; the
								// file name is the text after the last slash, so "a/b/c.jpg" gives
								// "c.jpg".
								if (TextUtils.isEmpty(url)) {
									url = page.picUrl;
								}
								String name = url.substring(url
										.lastIndexOf("/") + 1);
								FileUtil.deleteFile(LocalInfo.PICTURE + name);
							}
						}
					}, new Runnable() {
						@Override
						public void run() {
							((BaseActivityGroup) getParent())
									.changeChildActivity("ComposeActivity",
											new Intent(getParent(),
													ComposeActivity.class));
						}
					});
				}
			};
		};
	}

	/**
	 * Non-null only while a recording is playing; playSound uses it to tell a first tap (play)
	 * from a second tap (stop).
	 */
	protected MediaPlayer mPlayer;
	ImageView playIv;

	@Override
	protected void onPause() {
		stopSound();
		super.onPause();
	}

	/**
	 * A second call while playing stops playback instead of starting again. The file is passed by
	 * descriptor, and the stream can be closed once setDataSource returns, before prepare.
	 */
	protected void playSound(String path, View view) {
		if (!FileUtil.isFile(path)) {
			PopToastShortRapid("他她没有录音哦~");
			return;
		}
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			try {
				File file = new File(path);
				FileInputStream fis = new FileInputStream(file);
				try {
					mPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				mPlayer.prepare();
				mPlayer.setLooping(false);
				// On completion, restores the static play icon and releases the player, so the
				// next tap starts a new one.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (playIv != null) {
							if (playIv.getDrawable() instanceof AnimationDrawable) {
								((AnimationDrawable) playIv.getDrawable())
										.stop();
							}
							playIv.setImageResource(R.drawable.receive_play);
						}
						mPlayer = null;
						mp.release();
					}
				});
				mPlayer.start();
				// playIv was set by onPlayListener before this call and is animated while the
				// sound plays.
				playIv.setImageResource(R.drawable.sound_play_animation_list);
				((AnimationDrawable) playIv.getDrawable()).start();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed load releases the half-built player so the next tap can start over.
				mPlayer.release();
				mPlayer = null;
				PopToastShortRapid("录音加载失败");
			}
		} else {
			stopSound();
		}
	}

	/**
	 * Idempotent: it does nothing to the player when none exists, and it resets the icon of the
	 * last clicked row.
	 */
	protected void stopSound() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if (playIv != null) {
			if (playIv.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) playIv.getDrawable()).stop();
			}
			playIv.setImageResource(R.drawable.receive_play);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and super.onActivityResult is only called in that case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_WRITE_TIMES:
				resetTimes();
				break;
			case REQUEST_BROWSE_TIMES:
				resetTimes();
				break;
			case REQUEST_PLUG_SETTING:
				// Expects the result intent to carry the plug list; setupPlug then refreshes the
				// grid.
				plugList = data.getStringArrayListExtra("extra_plug_list");
				setupPlug();
				break;
			case REQUEST_QQ_SHARE:
				PopToastShortRapid("授权成功~");
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reloads the posts from page 1 while keeping the header; the write entry comes back because
	 * retrieveTimeThreadPics adds it when page 1 finds only the header in the list.
	 */
	private void resetTimes() {
		page = 1;
		list.clear();
		list.add(headerEnty);
		adapter.notifyDataSetChanged();
		retrieveTimeThreadPics();
	}

	@Override
	public void onBackPressed() {
		// On its own this activity finishes; when embedded, the back press is passed to the
		// hosting group.
		if (getMyParent() == this) {
			finish();
		} else {
			getParent().onBackPressed();
		}
	}

	/**
	 * Requires invitation.story with a page list. Each page gets an ImageView whose tag is its
	 * URL, and imageLoader fills it asynchronously from the PICTURE cache, with broken_pic on
	 * failure.
	 */
	public void initPager() {
		onStoryClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AutoPlayActivity.class);
				intent.putExtra("extra_story", invitation.story);
				intent.putExtra("extra_tradeinfo", invitation.tradeInfo);
				startActivity(intent);
			}
		};
		views.clear();
		for (int i = 0; i < invitation.story.getPageList().size(); i++) {
			StoryPage page = invitation.story.getPageList().get(i);
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setBackgroundColor(getResources().getColor(R.color.pink2));
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setTag(page.picUrl);
			imageLoader.addLoadImage(view, page.picUrl, LocalInfo.PICTURE,
					false, Bitmap.CompressFormat.JPEG, R.drawable.broken_pic, false, 2);
			views.add(view);
		}
		pagerAdapter = new PagerAdapter() {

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
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
	}

	/**
	 * Creates the grid adapter from setupPlug's entries and the paid-plug keys.
	 */
	public void initFuncArea(HashMap<Integer, Object> payMap) {
		funcAdapter = new FuncAdapter(context, this.setupPlug(), mode, payMap);
	}

	/**
	 * Builds the grid in a fixed order: invitation or guest circle (receiver count), table, guess
	 * baby, album (except in browse mode), add (owner only). That gives 5 entries for owner, 4 for
	 * other and 3 for browse, and FuncAdapter and plugMap depend on this order.
	 */
	public List<HashMap<String, Object>> setupPlug() {
		HashMap<String, Object> payMap = new HashMap<String, Object>();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		{// 1
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (mode == InviBrowseActivity.MODE_OWNER) {
				map.put("name", "发邀请");
			} else {
				map.put("name", "宾客圈");
			}
			map.put("src", R.drawable.icon_browse_invi);
			map.put("text", invitation.receivers + "");
			list.add(map);
		}// 1
		{// 2
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (mode == InviBrowseActivity.MODE_OWNER) {
				map.put("name", "排桌");
				map.put("text", "    ");
			} else {
				map.put("name", "桌号");
				if (mode == InviBrowseActivity.MODE_BROWSE) {
					map.put("text", "");
				} else {
					map.put("text", invitation.tableNumber + "");
				}
			}
			map.put("src", R.drawable.icon_browse_table);
			map.put("src_gray", R.drawable.icon_browse_table_gray);
			list.add(map);
		}// 2
		{// 3
			int babyNum = 0;
			// The baby count comes from the first plug of type 1, and stays 0 when there is none.
			for (Plugslist plug : invitation.list) {
				if (plug.getPlugType() == 1) {
					babyNum = plug.getUseNumber();
					break;
				}
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", "猜宝宝");
			map.put("src", R.drawable.icon_browse_baby);
			map.put("src_gray", R.drawable.icon_browse_baby_gray);
			map.put("text", babyNum + "");
			list.add(map);
		}// 3
		if (mode != InviBrowseActivity.MODE_BROWSE) {
			{// 4
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", "相册");
				map.put("src", R.drawable.icon_browse_photo);
				map.put("text", "");
				list.add(map);
			}// 4
		}
		if (mode == InviBrowseActivity.MODE_OWNER) {
			{// 5
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", "");
				map.put("src", R.drawable.icon_browse_add);
				map.put("text", "");
				list.add(map);
			}// 5
		}
		// Refreshes the existing grid when one is present, for example after a blessing or a plug
		// setting result.
		if (funcAdapter != null) {
			funcAdapter.changeList(list);
		}
		return list;
	}

	/**
	 * Turns a comma-separated id string into map keys: "2,5" gives keys 2 and 5, and null or empty
	 * gives an empty map. A token that is not an integer makes Integer.parseInt throw from the
	 * finally block.
	 */
	public HashMap<Integer, Object> getPayPlug(String payPlug) {
		HashMap<Integer, Object> map = new HashMap<Integer, Object>();
		if (!TextUtils.isEmpty(payPlug)) {
			String[] plugStr = null;
			try {
				plugStr = payPlug.split(",");
			} catch (NullPointerException e) {
			} catch (PatternSyntaxException e) {
			} catch (Exception e) {
			} finally {
				if (plugStr != null) {
					for (String str : plugStr) {
						map.put(Integer.parseInt(str), "");
					}
				}
			}
		}
		return map;
	}

	/**
	 * Queries the provider for a row of this user and invitation; any matching row sets isLoaded.
	 */
	public void checkLoaded() {
		Cursor cursor = mContentResolver.query(
				DatabaseTables.INVITATION_TABLE_URI, null,
				"user_id =? and invitation_id =?",
				new String[] { userid, invitation.invitationId + "" }, null);
		if (cursor != null && cursor.moveToNext()) {
			isLoaded = true;
		} else {
			isLoaded = false;
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Waits up to 2 seconds on the latch handed to dbLoader, then joins invitation and story rows.
	 * Invitation fields come from the first row, and each row adds one story page; no rows returns
	 * null. smallCover is copied from the current invitation.
	 */
	public Invitation retrieveFromDB() {
		try {
			CountDownLatch cdLatch = new CountDownLatch(1);
			dbLoader.checkHasMessage(cdLatch);
			cdLatch.await(2000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		final String sql = "select * from invitation inner join story on "
				+ "story.invitation_id = invitation.invitation_id "
				+ "and story.user_id = invitation.user_id "
				+ "where story.user_id =? and story.invitation_id =?";
		Invitation temp = null;
		Cursor cursor = sqlDateBase.getContent(sql, new String[] {
				userid, invitationId + "" });
		if (cursor != null && cursor.moveToFirst()) {
			temp = new Invitation();
			temp.smallCover = invitation.smallCover;
			temp.setStory(new Story());
			temp.setInvitationByCursor(cursor);
			do {
				StoryPage page = new StoryPage();
				page.setStoryByCursor(cursor);
				temp.getStory().getPageList().add(page);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return temp;
	}

	/**
	 * Blocking request: a nonzero getMsgWhat counts as success. The invitation and its story are
	 * saved to the provider before the extra fields are attached, and failure returns null.
	 */
	public Invitation retrieveFromNet() {
		GetInvitationInfoVo getInvitationInfoVo = new GetInvitationInfoVo();
		getInvitationInfoVo.reqUserId = Integer.parseInt(userid);
		getInvitationInfoVo.reqInvitationId = invitationId;
		Util.getTools().createNet(getInvitationInfoVo);
		Invitation temp = null;
		if (Util.getTools().getMsgWhat(getInvitationInfoVo.getCmd()) != 0) {
			temp = getInvitationInfoVo.resInvtationInfo;
			if (temp == null) {
				return null;
			}
			saveInvitation(temp);
			saveStory(temp.getStory());
		}
		// Normalising smallCover to an empty string means the value copied onto the loaded
		// invitation is never null.
		if (invitation.smallCover == null) {
			invitation.smallCover = "";
		}
		if (temp == null) {
			return null;
		}
		temp.smallCover = invitation.smallCover;
		temp.payPlug = getInvitationInfoVo.resPlug;
		temp.tradeInfo = new TradeInfo();
		temp.tradeInfo.tradeMobile = getInvitationInfoVo.resTradeMobile;
		temp.tradeInfo.tradeUrl = getInvitationInfoVo.resTradeUrl;
		temp.tradeInfo.weiboUrl = getInvitationInfoVo.resWeiboUrl;
		return temp;
	}

	/**
	 * Deletes the row and then inserts a new one, so each user and invitation pair keeps a single
	 * saved row.
	 */
	public void saveInvitation(Invitation invi) {
		mContentResolver.delete(DatabaseTables.INVITATION_TABLE_URI,
				"user_id =? and invitation_id =?",
				new String[] { userid, invi.invitationId + "" });
		ContentValues cv = invi.getContentValues();
		cv.put("user_id", userid);
		mContentResolver.insert(DatabaseTables.INVITATION_TABLE_URI, cv);
	}

	/**
	 * Runs one batch that deletes the story rows and inserts one row per page, tagged with the
	 * user and invitation ids; a failed batch is only logged.
	 */
	public void saveStory(Story story) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation operation = ContentProviderOperation
				.newDelete(DatabaseTables.STORY_TABLE_URI)
				.withSelection(
						"user_id =? and invitation_id =?",
						new String[] { userid, invitation.invitationId + "" })
				.build();
		operations.add(operation);
		if (story.getContentValues() != null) {
			for (ContentValues cv : story.getContentValues()) {
				cv.put("user_id", userid);
				cv.put("invitation_id", invitationId);
				operations.add(ContentProviderOperation
						.newInsert(DatabaseTables.STORY_TABLE_URI).withValues(
								cv).build());
			}
		}
		try {
			mContentResolver.applyBatch(
					"com.rq.invitation.wedding.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the current page in the background. Each post adds a divider row (type 1) and then a
	 * picture row (type 2). For example, with the header at 0 and the write entry at 1, the first
	 * post fills 2 and 3; delTimes depends on this pairing.
	 */
	public void retrieveTimeThreadPics() {
		final ArrayList<TimeThreadAllEnty> tempList = new ArrayList<TimeThreadAllEnty>();
		doInBg(new Runnable() {
			@Override
			public void run() {
				final GetTimesListBunldeVo getTimesListBunldeVo = new GetTimesListBunldeVo();
				getTimesListBunldeVo.reqInvtationId = invitationId;
				getTimesListBunldeVo.reqPage = page;
				getTimesListBunldeVo.reqPageRow = PAGE_ROW;
				Util.getTools().createNet(getTimesListBunldeVo);
				if (Util.getTools().getMsgWhat(getTimesListBunldeVo.getCmd()) != 0) {
					for (TimesInfoBundle info : getTimesListBunldeVo.resPicList) {
						TimeThreadAllEnty dateEnty = new TimeThreadAllEnty();
						TimeThreadAllEnty picEnty = new TimeThreadAllEnty();
						{
							dateEnty.type = 1;
							dateEnty.diverEnty = new TimeThreadDiverEnty();
							dateEnty.diverEnty.date = info.getDays();
							dateEnty.diverEnty.fewDays = info.getFewDays();
						}
						{
							picEnty.type = 2;
							picEnty.picEnty = new TimeThreadPicEnty();
							picEnty.picEnty.location = info.getAddress();
							picEnty.picEnty.comment = info.getTitle();
							picEnty.picEnty.timesId = info.getTimesId();
							picEnty.picEnty.fewDay = info.getFewDays();
							picEnty.picEnty.commentNum = info
									.getTimesForumNumber();
							picEnty.picEnty.likeNum = info
									.getAttentionUserNumber();
							picEnty.picEnty.date = info.getDays();
							picEnty.picEnty.timesInfo = info;
							picEnty.picEnty.setAdapter(context);
							// The like state comes from per-user preferences under "like_times"
							// plus the post id, which the 1209 branch writes.
							picEnty.picEnty.isLike = SharedDateBase
									.loadBoolByUserId(
											userid,
											"like_times"
													+ info.getTimesId());
						}
						tempList.add(dateEnty);
						tempList.add(picEnty);
					}
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				listView.setFooterVisibility(false);
				listView.stopLoadMore();
				if (page == 1) {
					// On page 1, a list that holds only the header gets the write entry, so it
					// stays above the posts.
					if (list.size() == 1) {
						if (writeTimeEnty != null) {
							list.add(writeTimeEnty);
						}
					}
				}
				// An empty page leaves page unchanged, so the next load-more asks for the same
				// page again.
				if (tempList.size() > 0) {
					page++;
					list.addAll(tempList);
					adapter.setList(list);
				}
			}
		});
	}

	/**
	 * Carries the delete result from the background runnable to the completion runnable.
	 */
	boolean isDelSuc = false;

	/**
	 * pos is the index of a picture row; its divider sits at pos - 1 and is removed with it on
	 * success.
	 */
	public void delTimes(final int pos) {
		showProgressDialog("正在删除", new Runnable() {
			@Override
			public void run() {
				DeleTimesVo deleTimesVo = new DeleTimesVo();
				deleTimesVo.reqTimesId = list.get(pos).picEnty.timesId;
				deleTimesVo.reqUserId = Integer.parseInt(userid);
				Util.getTools().deleTimes(deleTimesVo);
				boolean isSuc = false;
				// A getMsgWhat of 0 for command 1220 is a network failure; otherwise resStatus 0
				// means the server deleted the post.
				if (Util.getTools().getMsgWhat(1220) == 0) {
					isSuc = false;
				} else {
					isSuc = deleTimesVo.resStatus == 0 ? true : false;
				}
				isDelSuc = isSuc;
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (isDelSuc) {
					TimeThreadAllEnty enty1 = list.get(pos - 1);
					TimeThreadAllEnty enty2 = list.get(pos);
					list.remove(enty1);
					list.remove(enty2);
					adapter.notifyDataSetChanged();
				} else {
					PopToastShortRapid("删除失败");
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets paging and the plug list, stops the sound, and reloads everything
		// through initHeader.
		page = 1;
		plugList = new ArrayList<String>();
		stopSound();
		initHeader();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page and shows the footer; the completion step hides it again.
		retrieveTimeThreadPics();
		listView.setFooterVisibility(true);
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Unless the last visible position is 2, recycles the story background bitmap of a row
		// leaving the screen and clears it from the view.
		if (listView.getLastVisiblePosition() != 2) {
			View backView = view.findViewById(R.id.time_thread_content_bg);
			if (backView instanceof StoryBGView) {
				Bitmap bitmap = ((StoryBGView) backView).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					((StoryBGView) backView).setImageBitmap(null);
				}
			}
		}
	}
}
